/*
 * Collects clue filter choices and hands them back to the calling screen as a ClueFilterEntity.
 * onCreate reads the pool id, pool name, flag and pool list from the launching Intent, and
 * initView routes every field's click to onClick. onClick opens a list popup or a date popup, or
 * launches a partner or area picker for a result. Each choice is written into the shared
 * clueFilterEntity, either in a popup listener or in onActivityResult. The confirm button returns
 * that entity with RESULT_OK.
 */
package com.day.likecrm.clue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.day.likecrm.R;
import com.day.likecrm.client.activity.ClientAreaActivity;
import com.day.likecrm.clue.bean.ClueFilterEntity;
import com.day.likecrm.cluepool.bean.CluePool;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FilterClueActivity extends BaseActivity implements View.OnClickListener {
	/** 跟进人 */
	public static final int REQ_FOLLOW = 1001;
	/** 创建人 */
	public static final int REQ_CREATOR = 1002;
	/** 区域 */
	public static final int REQ_AREA = 1003;

	private RevealLayout topRef;
	private TextView topTitle, refTitle;

	private TextView tvClueState, tvClueSource, tvClueEndDate, tvClueModifyDate, tvCreateDate, tvClueFollow, tvCreator, tvArea;
	private LinearLayout mLinearCluePool ;
	private TextView mTvCluePool;
	private List<CluePool> cluePoolList;
	private PopMenu cluePoolPopMenu;
	/**
	 * When non-blank, this shows the pool row and switches the partner picker modes; choosing from
	 * the pool menu replaces it.
	 */
	String leadPoolId="" ;
	String leadPoolName = "";
	ClueFilterEntity clueFilterEntity;
	private PopupWindow stagePopWindow, chooseTimePopWindow;
	/**
	 * Working date shared by initTimePopupWindow and its DatePicker listener. The month is 1-based
	 * here, not 0-based as in Calendar and DatePicker.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Last confirmed date per field, written as year-month-day without zero padding, so month 3 is
	 * "3", not "03". Each date popup reopens at its own stored value.
	 */
	private String mModifyTime, mEndTime, mCreateTime;
	Activity mContext;
	/**
	 * Passed to the area picker as "clueFlag"; onCreate overwrites this default with the Intent
	 * extra.
	 */
	private String flag ="0";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_clue);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		leadPoolId = getIntent().getStringExtra("leadPoolId") ;
		leadPoolName = getIntent().getStringExtra("leadPoolName") ;
		flag = getIntent().getStringExtra("flag");
		// Names are added in the same order as cluePoolList, so a position clicked in the pool
		// menu also indexes cluePoolList.
		Serializable temp = getIntent().getSerializableExtra("cluePoolList");
		if(temp !=null){
			cluePoolList = (List<CluePool>) temp  ;
			poolNameList = new ArrayList<>();
			for (CluePool cluePool : cluePoolList) {
				poolNameList.add(cluePool.getName());
			}
		}
		mContext = this;
		// Must exist before initView, which may store the incoming pool id in it.
		clueFilterEntity = new ClueFilterEntity();
		initView();
		initDate();
	}

	private void initDate() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to match the strings; initTimePopupWindow
		// subtracts it again for the DatePicker.
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// All three dates start as today, so the first time any date popup opens it shows the
		// current day.
		mModifyTime =mYear + "-" + mMonth + "-" + mDay;
		mEndTime = mYear + "-" + mMonth + "-" + mDay;
		mCreateTime =mYear + "-" + mMonth + "-" + mDay;
	}

	private void initView() {
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("过滤");
		topRef = (RevealLayout) findViewById(R.id.top_ref);
		refTitle = (TextView) findViewById(R.id.ref_title);

		tvClueState = (TextView) findViewById(R.id.tv_clue_state);
		tvClueSource = (TextView) findViewById(R.id.tv_clue_source);
		tvClueFollow = (TextView) findViewById(R.id.tv_clue_follow);
		tvClueEndDate = (TextView) findViewById(R.id.tv_clue_end_date);
		tvClueModifyDate = (TextView) findViewById(R.id.tv_clue_modify_date);
		tvCreateDate = (TextView) findViewById(R.id.tv_create_date);
		tvCreator = (TextView) findViewById(R.id.tv_creator);

		refTitle.setText("确定");
		topRef.setVisibility(View.VISIBLE);

		topRef.setOnClickListener(this);
		tvClueState.setOnClickListener(this);
		tvClueSource.setOnClickListener(this);
		tvClueFollow.setOnClickListener(this);
		tvClueEndDate.setOnClickListener(this);
		tvClueModifyDate.setOnClickListener(this);
		tvCreateDate.setOnClickListener(this);
		tvCreator.setOnClickListener(this);

		mLinearCluePool = (LinearLayout) findViewById(R.id.linear_clue_pool);
		mTvCluePool = (TextView) findViewById(R.id.tv_clue_pool);
		// The pool row only appears when a pool id was passed in. That id is also put into the
		// filter, so the result carries it even if the user never changes it.
		if(!StringUtil.isBlank(leadPoolId)){
			clueFilterEntity.setCluePoolId(leadPoolId);
			mLinearCluePool.setVisibility(View.VISIBLE);
			mTvCluePool.setOnClickListener(this);
			if(!StringUtil.isBlank(leadPoolName)){
				mTvCluePool.setText(leadPoolName);
			}
		}

		tvArea = (TextView) findViewById(R.id.tv_area);
		tvArea.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String empId = (String) SharedPreferencesConfig.config(mContext).get("EMPID");
		switch (v.getId()) {
			// Confirm returns the entity as the "FilterEntity" extra and closes the screen; fields
			// the user never set keep the entity's defaults.
			case R.id.top_ref:
				Intent resultIntent = new Intent();
				resultIntent.putExtra("FilterEntity", clueFilterEntity);
				setResult(RESULT_OK, resultIntent);
				finish();
				break;
			// 线索来源
			case R.id.tv_clue_source:
				// A fresh popup is built on every click. Building it dims the background, and
				// dismissing it restores full alpha.
				initStagePopupWindow(0);
				stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.tv_clue_follow:
				// 跟进人
				Intent intentp = new Intent(mContext, MemoPartnerActivity.class);
				// The picker mode depends on whether a pool is set: 12 with an empty "selected"
				// outside a pool, 16 inside one. The creator branch below pairs 13 with 17 the
				// same way.
				if(StringUtil.isBlank(leadPoolId)){
					intentp.putExtra("mode", 12);
					intentp.putExtra("selected", "");
				}else{
					intentp.putExtra("mode", 16);
				}
				startActivityForResult(intentp, REQ_FOLLOW);
				break;
			// 状态
			case R.id.tv_clue_state:
				 initStagePopupWindow(3);
				 stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.tv_clue_end_date:
				// 最后跟进日期
				initTimePopupWindow(0);
				chooseTimePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.tv_clue_modify_date:
				// 最后修改日期
				initTimePopupWindow(1);
				chooseTimePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.tv_creator:
				// 创建人
				Intent intent = new Intent(mContext, MemoPartnerActivity.class);
				if(StringUtil.isBlank(leadPoolId)){
					intent.putExtra("mode", 13);
					intent.putExtra("selected", "");
				}else{
					intent.putExtra("mode", 17);
				}
				startActivityForResult(intent, REQ_CREATOR);
				break;
			case R.id.tv_create_date:
				// 创建日期
				initTimePopupWindow(2);
				chooseTimePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.tv_area:
				// The area picker gets flag 1, the clue flag and the pool id; its answer is read
				// under REQ_AREA in onActivityResult.
				Intent intentChooseArea = new Intent(mContext,ClientAreaActivity.class) ;
				intentChooseArea.putExtra("flag" , 1) ;
				intentChooseArea.putExtra("clueFlag" , flag);
				intentChooseArea.putExtra("leadPoolId" , leadPoolId) ;
				startActivityForResult(intentChooseArea, REQ_AREA);
				break;
			case R.id.tv_clue_pool:
				// The menu only opens when the Intent supplied a non-empty pool list.
				if(cluePoolList == null || poolNameList == null || poolNameList.size() == 0){
					return ;
				}
				// The menu is created once and reused, with its items reset on each open.
				if(cluePoolPopMenu == null){
					cluePoolPopMenu = new PopMenu(mContext) ;
				}
				cluePoolPopMenu.setItemList(poolNameList);
				cluePoolPopMenu.showAsDropDown(v);
				cluePoolPopMenu.setOnItemClickListener(poolNameItemClickListener);
				break;
		}
	}

	AdapterView.OnItemClickListener poolNameItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			cluePoolPopMenu.dismiss();
			CluePool cluePool = cluePoolList.get(position);
			// Appending "" turns the id into a String, whatever type getId returns.
			leadPoolId = cluePool.getId()+"";
			leadPoolName = cluePool.getName();
			mTvCluePool.setText(leadPoolName);
			clueFilterEntity.setCluePoolId(leadPoolId);
		}
	};
	ArrayList<String> poolNameList ;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Selected partners are joined with commas and the trailing comma is cut. For example,
		// partners with ids 7 and 9 named A and B give "7,9" for the filter and "A,B" for the
		// label.
		if (requestCode == REQ_FOLLOW && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
			if (list != null && list.size() > 0) {
				String faultyid = "";
				String name = "";
				for (Partner bean : list) {
					faultyid += bean.getId() + ",";
					name += bean.getName() + ",";
				}
				if (!TextUtils.isEmpty(name)) {
					// A non-empty list always leaves at least one trailing comma, so length()-1 is
					// at least 0.
					tvClueFollow.setText(name.substring(0, name.length()-1));
					clueFilterEntity.setClueFollow(faultyid.substring(0, faultyid.length()-1));
				}
			}
		} else if (requestCode == REQ_CREATOR && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
			if (list != null && list.size() > 0) {
				String faultyid = "";
				String name = "";
				for (Partner bean : list) {
					faultyid += bean.getId() + ",";
					name += bean.getName() + ",";
				}
				if (!TextUtils.isEmpty(name)) {
					tvCreator.setText(name.substring(0, name.length()-1));
					clueFilterEntity.setClueCreator(faultyid.substring(0, faultyid.length()-1));
				}
			}
		} else if (requestCode == REQ_AREA && resultCode == RESULT_OK) {
			// The "group" value becomes the province id and "city" becomes the city id; only the
			// display names are shown.
			String group = data.getStringExtra("group");
			String city = data.getStringExtra("city");
			String cityNames = data.getStringExtra("cityNames");
			tvArea.setText(cityNames);
			clueFilterEntity.setProvinceId(group);
			clueFilterEntity.setCityId(city);
		}
	}


	private void initStagePopupWindow(int type) {
		// Only types 0 (source) and 3 (state) build a popup; any other value only dims the
		// background.
		if (type == 0||type==3) {
			LinearLayout pop = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.opportunity_stage_dia, null);
			ListView listView = (ListView) pop.findViewById(R.id.listView1);
			if (type == 0) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(getBaseContext());
				// Source options come from the stored base data of type "clues_source".
				adpate.setLocusList(BaseData.getInstance(getBaseContext()).getBaseDataByType("clues_source"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						tvClueSource.setText(baseDataEntity.getName());
						// The tag keeps the chosen id next to the shown name.
						tvClueSource.setTag(baseDataEntity.getId());
						clueFilterEntity.setClueSource(baseDataEntity.getId());
						stagePopWindow.dismiss();
					}
				});
			}else if(type == 3){
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(getBaseContext());
				// The state choices are fixed here with ids "1" to "3".
				ArrayList<BaseDataEntity> state = new ArrayList<>();
				BaseDataEntity bean1 = new BaseDataEntity();
				bean1.setName("未处理");
				bean1.setId("1");
				BaseDataEntity bean2 = new BaseDataEntity();
				bean2.setName("已联系");
				bean2.setId("2");
				BaseDataEntity bean3 = new BaseDataEntity();
				bean3.setName("关闭");
				bean3.setId("3");
				state.add(bean1);
				state.add(bean2);
				state.add(bean3);
				adpate.setLocusList(state);
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						tvClueState.setText(baseDataEntity.getName());
						tvClueState.setTag(baseDataEntity.getId());
						clueFilterEntity.setClueState(baseDataEntity.getId());
						stagePopWindow.dismiss();
					}
				});
			}
			// The list popup's height is one third of the screen height.
			PopupWindow instance = new PopupWindow(pop, LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(mContext).y / 3);
			instance.setBackgroundDrawable(new ColorDrawable(0));
			// Touches outside do not close this popup, so a row click or focus-driven dismissal
			// closes it.
			instance.setOutsideTouchable(false);
			instance.setTouchable(true);
			instance.setFocusable(true);
			instance.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					StrUtil.backgroundAlpha(mContext, 1f);
				}
			});
			// Both types share one field, so only the latest list popup is reachable.
			if (type == 0) {
				stagePopWindow = instance;
			} else if(type == 3){
				stagePopWindow = instance;
			}
		}
		// The background is dimmed on every call; the popup's dismiss listener resets alpha to 1.
		StrUtil.backgroundAlpha(mContext, 0.5f);
	}

	/**
	 * 选择时间
	 */
	private void initTimePopupWindow(final int timeFlag) {
		LinearLayout pop = (LinearLayout) getLayoutInflater().inflate(R.layout.memo_time_select_dia, null);
		final TextView textView = (TextView) pop.findViewById(R.id.textView1);
		DatePicker datePicker = (DatePicker) pop.findViewById(R.id.datePicker);
		TimePicker timePicker = (TimePicker) pop.findViewById(R.id.timePicker);
		timePicker.setVisibility(View.GONE);
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// timeFlag 0 is the last follow-up date, 1 the last modified date, and anything else the
		// creation date. Splitting the stored string on "-" yields year, month and day.
		if (timeFlag == 0) {
			String[] str = mEndTime.split("-");
			mYear = Integer.valueOf(str[0]);
			mMonth = Integer.valueOf(str[1]);
			mDay = Integer.valueOf(str[2]);
			textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		} else if(timeFlag == 1){
			String[] str = mModifyTime.split("-");
			mYear = Integer.valueOf(str[0]);
			mMonth = Integer.valueOf(str[1]);
			mDay = Integer.valueOf(str[2]);
			textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		} else {
			String[] str = mCreateTime.split("-");
			mYear = Integer.valueOf(str[0]);
			mMonth = Integer.valueOf(str[1]);
			mDay = Integer.valueOf(str[2]);
			textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		}
		// DatePicker months are 0-based, hence the -1 here and the +1 in the listener.
		datePicker.init(mYear, mMonth - 1, mDay, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Scrolling updates the shared fields live. A cancelled change is harmless because
				// the next open re-parses the stored string.
				mYear = year;
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
			}
		});
		// Cancel closes without touching the label, the stored string or the filter.
		pop.findViewById(R.id.time_button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseTimePopWindow.dismiss();
			}
		});
		// OK writes the picked date to the matching label, the stored string and the filter
		// entity, all in the same format.
		pop.findViewById(R.id.time_button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeFlag == 0) {
					tvClueEndDate.setText(mYear + "年" + mMonth + "月" + mDay + "日");
					mEndTime =mYear + "-" + mMonth + "-" + mDay;
					clueFilterEntity.setClueEndDate(mEndTime);
				} else if (timeFlag == 1) {
					tvClueModifyDate.setText(mYear + "年" + mMonth + "月" + mDay + "日");
					mModifyTime =mYear + "-" + mMonth + "-" + mDay;
					clueFilterEntity.setClueModifyDate(mModifyTime);
				} else {
					tvCreateDate.setText(mYear + "年" + mMonth + "月" + mDay + "日");
					mCreateTime =mYear + "-" + mMonth + "-" + mDay;
					clueFilterEntity.setClueCreateDate(mCreateTime);
				}
				chooseTimePopWindow.dismiss();
			}
		});
		// Each call creates a new popup, replacing the previous reference that the buttons
		// dismiss.
		chooseTimePopWindow = new PopupWindow(pop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		chooseTimePopWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Unlike the list popup, this one closes on an outside touch, and the dismiss listener
		// still restores the background.
		chooseTimePopWindow.setOutsideTouchable(true);
		chooseTimePopWindow.setTouchable(true);
		chooseTimePopWindow.setFocusable(true);
		chooseTimePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				StrUtil.backgroundAlpha(mContext, 1f);
			}
		});
		StrUtil.backgroundAlpha(mContext, 0.5f);
	}
}
