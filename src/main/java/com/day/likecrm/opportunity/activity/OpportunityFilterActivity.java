/*
 * Collects filter criteria for opportunities on one screen and hands them back to the calling
 * activity. Tapping a field opens one of three things: a list popup for stage, source or type; a
 * date-only picker popup for create or update date; or MemoPartnerActivity to pick people. Each
 * choice is written both into its TextView and into one shared OpportunityFilterEntity. Popups dim
 * the window to half alpha when built, and their dismiss listeners restore full alpha. The top
 * confirm button returns the entity with RESULT_OK, and since no field is required it may be
 * returned untouched.
 */
package com.day.likecrm.opportunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TimePicker;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleStageEntity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.opportunity.adpate.OpportunityStateListAdpate;
import com.day.likecrm.opportunity.entity.OpportunityFilterEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OpportunityFilterActivity extends BaseActivity implements OnClickListener {
	/**
	 * List popups: stagePopWindow is rebuilt on every open, while sourcePopWindow and
	 * typePopWindow are built once and then reused.
	 */
	private PopupWindow stagePopWindow,sourcePopWindow,typePopWindow;
	/**
	 * Date popup, rebuilt on every date-field tap and shared by both date fields; dateState
	 * decides which one it writes to.
	 */
	private PopupWindow popWindow;
	private Context context;

	/**
	 * Scratch date the picker edits; mMonth is 1-based (1–12), unlike Calendar and DatePicker
	 * months.
	 */
	private int mYear, mMonth, mDay;
	private TextView stateTV,typeTV,sourceTV,createDateTV,updateDateTV,createPerTV,personTV,lianheTV;
	private OpportunityFilterEntity mFilterEntity;
	/**
	 * 0 means the date popup edits the create date (mStartTime), 1 means the update date
	 * (mEndTime); onClick sets it before initPopupWindow reads it.
	 */
	private int dateState=0;
	/**
	 * Last confirmed dates in unpadded "year-month-day" form, split on "-" when the picker
	 * reopens; both start as today.
	 */
	private String mStartTime;
	private String mEndTime;
	/**
	 * Request codes that onActivityResult uses to tell which partner field a returned selection
	 * belongs to.
	 */
	public static final int OPP_EMP_FLG=120,OPP_PERSON_FLG=130,OPP_LIANHE_FLG=140;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opportunity_filter);
		StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
		context = this;
		// A fresh entity per screen, so criteria from an earlier visit are not carried over.
		mFilterEntity = new OpportunityFilterEntity();
		initView();
		// Must run before any date popup opens, because initPopupWindow parses mStartTime/mEndTime
		// and would fail on null.
		initDate();
	}

	private void initView() {
		((TextView) findViewById(R.id.top_title)).setText("筛选");
		findViewById(R.id.top_ref).setVisibility(View.VISIBLE);
		findViewById(R.id.top_ref).setOnClickListener(this);
		((TextView) findViewById(R.id.ref_title)).setText("确定");

		
		stateTV = (TextView) findViewById(R.id.opp_filter_state);
		typeTV = (TextView) findViewById(R.id.opp_filter_type);
		sourceTV = (TextView) findViewById(R.id.opp_filter_source);
		createDateTV = (TextView) findViewById(R.id.opp_filter_createDate);
		updateDateTV = (TextView) findViewById(R.id.opp_filter_updateDate);
		createPerTV = (TextView) findViewById(R.id.opp_filter_createPer);
		personTV = (TextView) findViewById(R.id.opp_filter_person);
		lianheTV = (TextView) findViewById(R.id.opp_filter_lianhe);
		
		stateTV.setOnClickListener(this);
		typeTV.setOnClickListener(this);
		sourceTV.setOnClickListener(this);
		createDateTV.setOnClickListener(this);
		updateDateTV.setOnClickListener(this);
		createPerTV.setOnClickListener(this);
		personTV.setOnClickListener(this);
		lianheTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int szId = v.getId();
		if (szId == R.id.opp_filter_state) {
			initStagePopupWindow(0);
			// initStagePopupWindow assigns the matching popup field first, so it is non-null by
			// the time it is shown here.
			stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}else if (szId == R.id.opp_filter_type) {
			// Type code 2 builds the opportunity-type list and 1 builds the source list; the codes
			// do not follow the field order.
			initStagePopupWindow(2);
			typePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}else if (szId == R.id.opp_filter_source) {
			initStagePopupWindow(1);
			sourcePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}else if (szId == R.id.opp_filter_createDate) {
			dateState=0;
			// The popup is rebuilt so it reopens on the date last confirmed for the chosen field.
			initPopupWindow();
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}else if (szId == R.id.opp_filter_updateDate) {
			dateState=1;
			initPopupWindow();
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}else if (szId == R.id.opp_filter_createPer) {
			Intent intentd = new Intent(this, MemoPartnerActivity.class);
			intentd.putExtra("mode", 13);
			startActivityForResult(intentd, OPP_EMP_FLG);
		}else if (szId == R.id.opp_filter_person) {
			Intent personIntent = new Intent(this, MemoPartnerActivity.class);
			personIntent.putExtra("mode", 12);
			startActivityForResult(personIntent, OPP_PERSON_FLG);
		}else if (szId == R.id.opp_filter_lianhe) {
			Intent lIntent = new Intent(this, MemoPartnerActivity.class);
			lIntent.putExtra("mode", 12);
			startActivityForResult(lIntent, OPP_LIANHE_FLG);
		}else if (szId == R.id.top_ref) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("FilterEntity", mFilterEntity);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == OPP_EMP_FLG&&resultCode == RESULT_OK) {
			List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
			// An empty or null selection leaves both the label and the entity unchanged.
			if (list != null && list.size() > 0) {
				String id = "";
				String name = "";
				for (Partner partner : list) {
					// Builds comma-joined strings and then drops the trailing comma; e.g. ids 5
					// and 9 with names A and B give "5,9," and "A,B,", which become "5,9" and
					// "A,B".
					id += partner.getId() + ",";
					name += partner.getName() + ",";
				}
				if (!TextUtils.isEmpty(name)) {
					createPerTV.setText(name.substring(0, name.length() - 1));
					mFilterEntity.setCreatePer(id.substring(0, id.length() - 1));
				}
			}
		}else if (requestCode == OPP_PERSON_FLG&&resultCode == RESULT_OK) {
			List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
			if (list != null && list.size() > 0) {
				String id = "";
				String name = "";
				for (Partner partner : list) {
					id += partner.getId() + ",";
					name += partner.getName() + ",";
				}
				if (!TextUtils.isEmpty(name)) {
					personTV.setText(name.substring(0, name.length() - 1));
					// Same join as the creator field, stored as the person id filter.
					mFilterEntity.setPersonId(id.substring(0, id.length() - 1));
				}
			}
		}else if (requestCode == OPP_LIANHE_FLG&&resultCode == RESULT_OK) {
			List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
			if (list != null && list.size() > 0) {
				String id = "";
				String name = "";
				for (Partner partner : list) {
					id += partner.getId() + ",";
					name += partner.getName() + ",";
				}
				if (!TextUtils.isEmpty(name)) {
					lianheTV.setText(name.substring(0, name.length() - 1));
					// Same join again, stored as the participant id list.
					mFilterEntity.setParticipantIds(id.substring(0, id.length() - 1));
				}
			}
		}
	}
	
	private void initDate() {
		final Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so month index 2 becomes 3 here to match the 1-based
		// mMonth.
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay=calendar.get(Calendar.DAY_OF_MONTH);
		// Numbers are concatenated without zero padding, so a single-digit month or day stays one
		// digit.
		mStartTime = mYear + "-" + mMonth + "-" + mDay;
		mEndTime = mYear + "-" + mMonth + "-" + mDay ;
	}

	private void initPopupWindow() {
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.memo_time_select_dia, null);
		final TextView textView = (TextView) layout.findViewById(R.id.textView1);
		DatePicker datePicker=(DatePicker)layout.findViewById(R.id.datePicker);
		TimePicker timePicker = (TimePicker)layout.findViewById(R.id.timePicker);
		timePicker.setVisibility(View.GONE);
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//去除键盘
		// Loads the scratch date from whichever stored date this popup edits; cancelling later
		// leaves mStartTime/mEndTime as they were, so the next open parses the old value again.
		if(dateState==0){
			String[] str = mStartTime.split("-");
			mYear=Integer.valueOf(str[0]);
			mMonth=Integer.valueOf(str[1]);
			mDay=Integer.valueOf(str[2]);
			textView.setText(mYear+"年"+mMonth+"月"+mDay+"日");
		}else{
			String[] str = mEndTime.split("-");
			mYear=Integer.valueOf(str[0]);
			mMonth=Integer.valueOf(str[1]);
			mDay=Integer.valueOf(str[2]);
			textView.setText(mYear+"年"+mMonth+"月"+mDay+"日");
		}
		
		
		// DatePicker months are zero-based, hence mMonth-1 here and monthOfYear + 1 in the
		// listener.
		datePicker.init(mYear, mMonth-1, mDay, new OnDateChangedListener() {

			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				textView.setText(mYear+"年"+mMonth+"月"+mDay+"日");
			}
		});
		
		layout.findViewById(R.id.time_button1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; the scratch fields may have changed, but no stored date
				// or filter value is touched.
				popWindow.dismiss();
			}
		});
		layout.findViewById(R.id.time_button2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm writes the scratch date to the field chosen by dateState, both as a
				// display label and as the "year-month-day" string on the entity.
				if(dateState==0){
					createDateTV.setText(mYear+"年"+mMonth+"月"+mDay+"日");
					mStartTime = mYear + "-" + mMonth + "-" + mDay ;
					mFilterEntity.setCreateDate(mStartTime);
				}else{
					updateDateTV.setText(mYear+"年"+mMonth+"月"+mDay+"日");
					mEndTime = mYear + "-" + mMonth + "-" + mDay ;
					mFilterEntity.setUpdateDate(mEndTime);
				}
				popWindow.dismiss();
			}
		});

		popWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A transparent background drawable is set together with outside-touchable, so a tap
		// outside the popup dismisses it.
		popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popWindow.setOutsideTouchable(true);
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				StrUtil.backgroundAlpha(OpportunityFilterActivity.this, 1f);
			}
		});
		// Dims the activity while the popup is up; the dismiss listener above sets alpha back to
		// 1.
		StrUtil.backgroundAlpha(this, 0.5f);
	}

	/** 列表筛选窗体 */
	private void initStagePopupWindow(final int type) {
		// The stage list (type 0) is always rebuilt; source and type lists are built only when
		// their popup field is still null.
		if (type== 0 || (type==1&&sourcePopWindow == null) || (type==2&&typePopWindow == null)) {

			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.opportunity_stage_dia, null);
			ListView listView = (ListView) layout.findViewById(R.id.listView1);
			if (type==0) {// 销售阶段列表
				final OpportunityStateListAdpate adpate = new OpportunityStateListAdpate(context);
				// The stage list is filtered by getSaleStageList, while the source and type lists
				// use the base data for their key unchanged.
				adpate.setLocusList(getSaleStageList());
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						SaleStageEntity entity = adpate.getItem(arg2);
						// Stores both the id and the name, so the entity carries the name the
						// caller can show.
						mFilterEntity.setStateId(entity.getId());
						mFilterEntity.setStateName(entity.getStageName());
						stateTV.setText(entity.getStageName());
						stagePopWindow.dismiss();
					}
				});
			} else if(type==1){
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
				adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("opportunity_source"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						BaseDataEntity entity = adpate.getItem(arg2);
						mFilterEntity.setSourceId(entity.getId());
						mFilterEntity.setSourceName(entity.getName());
						sourceTV.setText(entity.getName());
						sourcePopWindow.dismiss();
					}
				});
			}else{
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
				adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("opportunity_type"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						BaseDataEntity entity = adpate.getItem(arg2);
						mFilterEntity.setTypeId(entity.getId());
						mFilterEntity.setTypeName(entity.getName());
						typeTV.setText(entity.getName());
						typePopWindow.dismiss();
					}
				});
			}
			// Popup height is one third of the screen height, e.g. 1920 px gives 640.
			Point screenPoint = StrUtil.getScreenSize(context);
			PopupWindow popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, screenPoint.y / 3);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			// Unlike the date popup, a touch outside does not dismiss these lists; an item click
			// is the usual way to close them.
			popupWindow.setOutsideTouchable(false);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					StrUtil.backgroundAlpha(OpportunityFilterActivity.this, 1f);
				}
			});
			// Keeps the new popup in the field that onClick shows and that the item listeners
			// dismiss.
			if(type==0){
				stagePopWindow = popupWindow;
			}else if(type==1){
				sourcePopWindow = popupWindow;
			}else {
				typePopWindow = popupWindow;
			}
		}
		// Runs on every call, even when a cached popup is reused, so the window dims each time a
		// list opens.
		StrUtil.backgroundAlpha(this, 0.5f);
	}
	private List<SaleStageEntity> getSaleStageList() {
		List<SaleStageEntity> list = new ArrayList<SaleStageEntity>();
		for (SaleStageEntity se : BaseData.getInstance(context).getSaleStageList()) {
			// Skips stages whose name equals either of two fixed names, so they cannot be picked
			// as a filter; all other stages keep their base-data order.
			if ("作废".equals(se.getStageName())) {
				continue;
			} else if ("输单".equals(se.getStageName())) {
				continue;
			} else {
				list.add(se);
			}
		}
		return list;
	}
}
