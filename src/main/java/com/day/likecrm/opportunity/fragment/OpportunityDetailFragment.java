/*
 * Shows one sales opportunity passed in through the fragment arguments, and switches between a
 * read-only view and an edit form under OpportunityDetailActivity. The activity calls refreshView
 * with a flag: 1 enters edit mode, 2 saves, and any other value cancels. It also sends picker
 * results back through the handler that onAttach hands to it. Pickers, popups and activity results
 * write edits into the shared mSaleChance entity. dataCheck copies the text fields in and
 * validates them before saveData sends the entity through OpportunityApi. A successful save
 * reloads the record with getData, which replaces mSaleChance and runs setData again; delete and
 * void both finish the activity with result 1000.
 */
package com.day.likecrm.opportunity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.activity.AttActivity;
import com.day.likecrm.client.activity.PartnerContainSwitchButtonActivity;
import com.day.likecrm.client.activity.SelectCustomerActivity;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.ParticipantResp;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.entity.SaleStageEntity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.fragment.RemindSelectFragment;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.activity.OpportunityDetailActivity;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.opportunity.adpate.OpportunityStateListAdpate;
import com.day.likecrm.opportunity.api.OpportunityApi;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.opportunity.entity.OpportunityMainEntity;
import com.day.likecrm.opportunity.event.OpportunityFragmentRefEvent;
import com.day.likecrm.opportunity.event.SaleStageChangeEvent;
import com.day.likecrm.opportunity.view.StillScrollView;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick handles every clickable field by switching on the view id. The RefreshView interface
 * lets the host activity drive edit, save and cancel from its title bar.
 */
public class OpportunityDetailFragment extends Fragment implements View.OnClickListener, OpportunityDetailActivity.RefreshView {

	/**
	 * Request code for the customer picker; onActivityResult matches it before it reads the "sale"
	 * extra.
	 */
	public static final int ADD_CUS_DETA_CONTACT_FLG = 110; // 客户列表选择
	private TextView startDataTV, endDataTV, clientTV, opportunityTypeTV, opportunitySourceTV, add_opp_emp, add_opp_follow;
	private EditText nameEdit, descriptionEdit, remarkEdit, moneyEdit;
	private TextView sellStateTV;
	/**
	 * 0 means the date popup edits the start (discovery) date and 1 means the end (budget) date;
	 * onClick sets it before it calls initPopupWindow.
	 */
	private int dateState = 0;
	private StillScrollView scrollView1;
	private int mode = 0;
	/**
	 * Slides a view from its own position down by one full height of itself; it runs when the
	 * delete button is hidden.
	 */
	private Animation mHiddenAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 1.0f);
	/**
	 * The reverse of mHiddenAction: it slides up from one height below into place when the delete
	 * button is shown.
	 */
	private Animation mShowAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f);
	private TextView yuanText;
	private Context context;
	private ShowRoundProcessDialog lodingDiaog;
	private String returnMessage;
	/**
	 * mYear, mMonth and mDay hold the date being edited, with mMonth running 1 to 12. Calendar and
	 * DatePicker count months from 0, so every conversion adds or subtracts one.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private OpportunityEntity mSaleChance;
	private PopupWindow popWindow;
	private PopupWindow stagePopWindow, sourcePopWindow, typePopWindow;
	/**
	 * Dates kept as year-month-day with no zero padding, so month 3 day 5 is stored as "3-5" and
	 * not "03-05". initPopupWindow splits on '-' to read them back.
	 */
	private String mStartTime, mEndTime;
	/**
	 * Set when the user picks the void stage. refreshView then asks for confirmation through
	 * invalid(), and after the modify call succeeds saveData sends a cancel request.
	 */
	private boolean isInvalid = false;
	/**
	 * Holds the id of the lost-deal stage once it is picked, so the next click in the same list is
	 * read as a losing reason. The popup's dismiss listener resets it to empty.
	 */
	private String popupMode = "";
	private Button delBtn;
	private TextView attTV;
	private OpportunityDetailActivity activity;
	private OpportunityEntity oldSaleChance;
	/**
	 * oldId and oldName are the responsible employee as setData last loaded them; handler case 800
	 * uses them to move that person into or out of the follower list.
	 */
	private String oldId,oldName;
	private String userId;
	private String oldClientName;

	/**
	 * Stores the entity as a Serializable under the key "SaleChance", which onCreate reads back.
	 */
	public static Fragment newInstance(
			OpportunityEntity mSaleChance) {
		Bundle args = new Bundle();
		OpportunityDetailFragment fragment = new OpportunityDetailFragment();
		args.putSerializable("SaleChance", mSaleChance);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * When the page becomes visible, refreshes the attachment label with the count and a unit
	 * suffix, for example 3 becomes "3个". A blank count leaves the label as it was.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(mSaleChance != null){
				if(!StringUtil.isBlank(mSaleChance.getFileNum())){
					attTV.setText(mSaleChance.getFileNum()+"个");
				}
			}
		}
	}
	
	/**
	 * The host must be an OpportunityDetailActivity, otherwise the cast throws. The activity gets
	 * this fragment's handler so it can post the message codes that handleMessage switches on.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (OpportunityDetailActivity) activity;
		this.activity.setHandler(handler);
	}

	/**
	 * Registers with EventBus for onRefreshSaleStageEvent; onDestroy must unregister it. It also
	 * registers itself as the activity's RefreshView so title-bar actions reach refreshView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		userId = (String) SharedPreferencesConfig.config(context).get(InterfaceConfig.USERID);
		mSaleChance = (OpportunityEntity) getArguments().getSerializable(
				"SaleChance");
		lodingDiaog = new ShowRoundProcessDialog(context);
		EventBus.getDefault().register(this);//注册广播 订阅者
		OpportunityDetailActivity activity = (OpportunityDetailActivity) getActivity();
		activity.setRefreshView(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_opportunity_detail, null);
		// Order matters: widgets must be bound before initDate fills today's date, and setData
		// then replaces those dates with the entity's values before the form is locked read-only.
		initView(view);
		initDate();
		setOldData();//保存原始数据
		setData();
		setState(false);
		isDrable(false);
		return view;
	}

	/**
	 * 保存原始数据
	 */
	private void setOldData() {
		 oldSaleChance = new OpportunityEntity();
	}

	/**
	 * 设置视图
	 */
	private void setData() {
		nameEdit.setText(mSaleChance.getName());
		descriptionEdit.setText(mSaleChance.getDescription());
		remarkEdit.setText(mSaleChance.getRemark());
		moneyEdit.setText(mSaleChance.getSaleAmount());
		Calendar c = Calendar.getInstance();
		if (!TextUtils.isEmpty(mSaleChance.getDiscoveryDate())) {
			c.setTime(StringUtil.strDate(mSaleChance.getDiscoveryDate()));
		}
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH) + 1;
		int year = c.get(Calendar.YEAR);
		startDataTV.setText(year + "年" + month + "月" + (day) + "日");
		mStartTime = year + "-" + month + "-" + day;
		// Cloning keeps the budget-date setTime from changing c; without a budget date, c1 simply
		// keeps the discovery date.
		Calendar c1 = (Calendar) c.clone();
		if (!TextUtils.isEmpty(mSaleChance.getBudgetDate())) {
			c1.setTime(StringUtil.strDate(mSaleChance.getBudgetDate()));
		}
		year = c1.get(Calendar.YEAR);
		month = c1.get(Calendar.MONTH) + 1;
		day = c1.get(Calendar.DAY_OF_MONTH);
		endDataTV.setText(year + "年" + month + "月" + (day) + "日");
		mEndTime = year + "-" + month + "-" + day;
		clientTV.setText(mSaleChance.getCustomName());
		sellStateTV.setText(mSaleChance.getSaleStageName());
		opportunityTypeTV.setText(mSaleChance.getTypeName());
		opportunitySourceTV.setText(mSaleChance.getSourceName());
		
		add_opp_emp.setText(mSaleChance.getEmpName());
		List<ParticipantResp> list = mSaleChance.getPartlist();
		String empName = "";
		String empId = "";
		// Builds comma-joined lists with a trailing comma, for example participants A and B give
		// "A,B," and the ids "3,7,".
		if (list != null && list.size() > 0) {
			for (ParticipantResp resp : list) {
				empId = empId + resp.getEmpId() + ",";
				empName = empName + resp.getEmpName() + ",";
			}
		}
		// Drops the trailing comma and writes the ids back to the entity. When the list is null or
		// empty, both the label and followIds keep their earlier values.
		if (!TextUtils.isEmpty(empName)) {
			add_opp_follow.setText(empName.substring(0, empName.length() - 1));
			mSaleChance.setFollowIds(empId.substring(0, empId.length() - 1));
		}
		
		if(!StringUtil.isBlank(mSaleChance.getFileNum())){
			attTV.setText(mSaleChance.getFileNum()+"个");
		}
		
		oldId = mSaleChance.getEmpId();
		oldName = mSaleChance.getEmpName();
	}

	/**
	 * 关闭编辑框
	 * 
	 * @param v
	 */
	public void delDrable(TextView v) {
		v.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * 打开编辑框
	 * 
	 * @param id
	 * @param v
	 */
	public void setDrable(int id, TextView v) {
		Drawable comment_num_img = getResources().getDrawable(id);
		comment_num_img.setBounds(0, 0,
				comment_num_img.getMinimumWidth(),
				comment_num_img.getMinimumHeight());
		v.setCompoundDrawables(null, null, comment_num_img, null);
	}

	/**
	 * 控制编辑图标的显示 true 显示 ，false 不显示
	 * 
	 * @param flg
	 */
	public void isDrable(boolean flg) {
		if (flg) {
			setDrable(R.drawable.client_content_icon_link_nor, clientTV);
			setDrable(R.drawable.client_content_icon_link_nor, add_opp_emp);
			setDrable(R.drawable.client_content_icon_link_nor, add_opp_follow);

			setDrable(R.drawable.creat_but_sanjiao_def, startDataTV);
			setDrable(R.drawable.creat_but_sanjiao_def, endDataTV);
			setDrable(R.drawable.creat_but_sanjiao_no_content, sellStateTV);
			setDrable(R.drawable.creat_but_sanjiao_def, opportunityTypeTV);
			setDrable(R.drawable.creat_but_sanjiao_def, opportunitySourceTV);

			setDrable(R.drawable.creat_but_sanjiao_no_content, nameEdit);
			setDrable(R.drawable.creat_but_sanjiao_no_content, descriptionEdit);
			setDrable(R.drawable.creat_but_sanjiao_no_content, yuanText);
			setDrable(R.drawable.creat_but_sanjiao_no_content, remarkEdit);

		} else {
			delDrable(clientTV);
			
			delDrable(add_opp_emp);
			delDrable(add_opp_follow);

			delDrable(startDataTV);
			delDrable(endDataTV);
			delDrable(sellStateTV);
			delDrable(opportunityTypeTV);
			delDrable(opportunitySourceTV);

			delDrable(nameEdit);
			delDrable(descriptionEdit);
			delDrable(yuanText);
			delDrable(remarkEdit);
		}
	}

	/**
	 * 初始化视图
	 * 
	 * @param view
	 */
	private void initView(View view) {
		// Both slide animations last 500 ms.
		mShowAction.setDuration(500);
		mHiddenAction.setDuration(500);
		delBtn  = (Button) view.findViewById(R.id.opportunity_detail_delBtn);
		delBtn.setOnClickListener(this);
		yuanText = (TextView) view.findViewById(R.id.add_memo_client);
		nameEdit = (EditText) view.findViewById(R.id.add_opp_NameEditText);
		descriptionEdit = (EditText) view
				.findViewById(R.id.add_opp_description);
		remarkEdit = (EditText) view.findViewById(R.id.add_opp_remark);
		moneyEdit = (EditText) view.findViewById(R.id.add_opp_moneyEditText);
		startDataTV = (TextView) view.findViewById(R.id.add_opp_startDataTextview);
		endDataTV = (TextView) view.findViewById(R.id.add_opp_endDataTextview);
		sellStateTV = (TextView) view
				.findViewById(R.id.add_opp_sellStateTV);
		clientTV = (TextView) view.findViewById(R.id.add_opp_client);
		opportunityTypeTV = (TextView) view
				.findViewById(R.id.add_opp_opportunityTypeTV);
		opportunitySourceTV = (TextView) view
				.findViewById(R.id.add_opp_opportunitySourceTV);
		
		add_opp_emp = (TextView) view.findViewById(R.id.add_opp_emp);
		add_opp_follow = (TextView) view.findViewById(R.id.add_opp_follow);
		
		startDataTV.setOnClickListener(this);
		endDataTV.setOnClickListener(this);
		sellStateTV.setOnClickListener(this);
		clientTV.setOnClickListener(this);
		opportunityTypeTV.setOnClickListener(this);
		opportunitySourceTV.setOnClickListener(this);
		add_opp_emp.setOnClickListener(this);
		add_opp_follow.setOnClickListener(this);
		
		// setOnClickListener makes a view clickable, so this call must come after it to take
		// effect. setState never touches clientTV, so the customer field stays non-clickable in
		// both modes.
		clientTV.setClickable(false);

		scrollView1 = (StillScrollView) view.findViewById(R.id.scrollView1);
		
		
		view.findViewById(R.id.cliet_detail_attLayout).setOnClickListener(this);
		attTV = (TextView) view.findViewById(R.id.cliet_detail_attTV);
	}
	
	/**
	 * 初始化时间值
	 */
	private void initDate() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		mStartTime = mYear+"-"+mMonth+"-"+mDay;
		mEndTime = mYear+"-"+mMonth+"-"+mDay;
		startDataTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		endDataTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
	}

	/**
	 * 日期修改初始化日期
	 */
	private void initPopupWindow() {
		closeInputFromWindow();
		// 设置弹出窗体的布局
		final LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.memo_time_select_dia, null);
		final TextView textView = (TextView) layout.findViewById(R.id.textView1);
		DatePicker datePicker = (DatePicker) layout
				.findViewById(R.id.datePicker);
		TimePicker timePicker = (TimePicker) layout
				.findViewById(R.id.timePicker);
		timePicker.setVisibility(View.GONE);
		// Keeps the picker's child fields from taking focus, so the date changes only through the
		// picker's own controls.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		if (dateState == 0) {
			// For example "Y-3-5" splits into year Y, month 3, day 5. Integer.valueOf throws if
			// the string lacks this shape, which setData and initDate always produce.
			String ss[] = mStartTime.split("-");
			mYear = Integer.valueOf(ss[0]);
			mMonth = Integer.valueOf(ss[1]);
			mDay = Integer.valueOf(ss[2]);
			textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		} else { 
			String ss[] = mEndTime.split("-");
			mYear = Integer.valueOf(ss[0]);
			mMonth = Integer.valueOf(ss[1]);
			mDay = Integer.valueOf(ss[2]); 
			textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		}
		// DatePicker wants a 0-based month, hence mMonth - 1; the listener adds 1 back so mMonth
		// stays 1 to 12.
		datePicker.init(mYear, mMonth - 1, mDay, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
			}
		});
		layout.findViewById(R.id.time_button1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popWindow.dismiss();
					}
				});
		layout.findViewById(R.id.time_button2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (dateState == 0) {
							startDataTV.setText(mYear + "年" + mMonth + "月"
									+ mDay + "日");
							mStartTime = mYear + "-" + mMonth + "-" + mDay;
						} else {
							endDataTV.setText(mYear + "年" + mMonth + "月"
									+ mDay + "日");
							mEndTime = mYear + "-" + mMonth + "-" + mDay;
						}
						popWindow.dismiss();
					}
				});
		popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets outside touches and the back key dismiss the popup on older
		// Android versions.
		popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));// 背景透明
		popWindow.setOutsideTouchable(true);
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);

		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		backgroundAlpha(0.5f);// 背景变暗
	}
	
	/**
	 * 除去PopupWindow背景之外其它位置
	 * 
	 * @param bgAlpha
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		((Activity) context).getWindow().setAttributes(lp);
	}
	
	/**
	 * The follower and responsible-person pickers are started on the activity, so their results go
	 * to the activity and not to onActivityResult here. Handler cases 900 and 800 then apply those
	 * picks.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_memo_remind: // 点击提醒
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			Fragment cfragment = fragmentManager.findFragmentByTag("company");
			FragmentTransaction cft = fragmentManager.beginTransaction();
			cft.setCustomAnimations(R.anim.move_in, R.anim.move_out);
			if (cfragment == null) {
				cfragment = new RemindSelectFragment();
				cft.replace(R.id.ul, cfragment, "remind");
				cft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			} else {
				cft.show(cfragment);
			}
			cft.commit();
			break;
		// Started from the fragment itself, so the result reaches this fragment's onActivityResult
		// under ADD_CUS_DETA_CONTACT_FLG.
		case R.id.add_opp_client:// 关联客户
			Intent intents = new Intent(context, SelectCustomerActivity.class);
			startActivityForResult(intents, ADD_CUS_DETA_CONTACT_FLG);
			break;
		case R.id.add_opp_follow:// 跟进人
			Intent partlist = new Intent(context,
					MemoPartnerActivity.class);
			partlist.putExtra("mode", 6);
			// Passes the current comma-separated follower ids so the picker can pre-select them.
			partlist.putExtra("selected", mSaleChance.getFollowIds());
			activity.startActivityForResult(partlist, 200);
			break;
		case R.id.add_opp_emp:// 负责人
			Intent intentd = new Intent(context, PartnerContainSwitchButtonActivity.class);
			intentd.putExtra("mode", 7);
			intentd.putExtra("selected", mSaleChance.getEmpId() + "");
			activity.startActivityForResult(intentd, 100);
			break;
		case R.id.add_opp_startDataTextview:
			// dateState must be set before initPopupWindow, because that method reads it to choose
			// which date to seed.
			dateState = 0;
			initPopupWindow();
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.add_opp_endDataTextview:
			dateState = 1;
			initPopupWindow();
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

			break;
		case R.id.add_opp_opportunityTypeTV:
			closeInputFromWindow();
			// initStagePopupWindow(1) builds the type list and stores it in sourcePopWindow, so
			// that is the field shown here.
			initStagePopupWindow(1);
			sourcePopWindow.showAtLocation(v, Gravity.CENTER, 0,
					0);
			break;
		case R.id.add_opp_opportunitySourceTV:
			closeInputFromWindow();
			// Option 2 builds the source list and stores it in typePopWindow, matching the popup
			// shown on the next line.
			initStagePopupWindow(2);
			typePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.opportunity_detail_delBtn:
			del();
			break;
		case R.id.cliet_detail_attLayout:
			// Request 102; onActivityResult reads the "num" extra back as the new attachment
			// count.
			Intent attIntent = new Intent(getActivity(), AttActivity.class);
			attIntent.putExtra("billId", mSaleChance.getId()+"");
			attIntent.putExtra("type", "OPPORTUNITY");
			startActivityForResult(attIntent, 102);
			break;
		default:
			break;
		}
	}
	
	// 数据校验
	private boolean dataCheck() {
		mSaleChance.setDescription(descriptionEdit.getText().toString());
		mSaleChance.setRemark(remarkEdit.getText().toString());
		mSaleChance.setBudgetDate(mEndTime);
		mSaleChance.setDiscoveryDate(mStartTime);

		if (nameEdit.getText().toString().equals("")) {
			Toast.makeText(context,
					"请输入机会名称", Toast.LENGTH_SHORT)
					.show();
		} else {
			mSaleChance.setName(nameEdit.getText().toString());

			if(clientTV.getText().equals("")){
				Toast.makeText(context, "请选择关联客户"
						, Toast.LENGTH_SHORT).show();
			}else if ((moneyEdit.getText().toString().equals("") || moneyEdit
					.getText().toString().equals("0"))) {
				Toast.makeText(context, "请输入预计销售金额", Toast.LENGTH_SHORT)
						.show();
			} else {
				String mStrMoney = moneyEdit.getText().toString();
				// Commas are removed before storing, for example "1,200.50" becomes "1200.50". A
				// lone "." is stored as "0".
				if (!mStrMoney.equals("") && !mStrMoney.equals(".")) {
					mStrMoney = mStrMoney.replace(",", "");
					mSaleChance.setSaleAmount(mStrMoney);
				} else {
					mSaleChance.setSaleAmount("0");
				}
				// Equal dates pass; only a budget date earlier than the discovery date is
				// rejected.
				if (!compareTime(
						StringUtil.strDate(mSaleChance.getDiscoveryDate()),
						StringUtil.strDate(mSaleChance.getBudgetDate()))) {
					Toast.makeText(context,
							"预计成交日期不得早于发现日期",
							Toast.LENGTH_SHORT).show();
				} else {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Asks for confirmation first. The network is checked only after OK, and the loading dialog
	 * shown here is closed by delData's callbacks.
	 */
	private void del(){

		View view  = LayoutInflater.from(getActivity()).inflate(R.layout.delete_item, null);
		Dialog alertDialog= new AlertDialog.Builder(context)
										.setView(view)
		                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

		                                    @Override
		                                    public void onClick(DialogInterface dialog, int which) {
		                                        dialog.dismiss();
		                                        if (!NetWorkAvailable.isNetworkAvailable(context)) {
		                							Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT)
		                									.show();
		                						} else {
		                							lodingDiaog.show();
		                							delData();
		                						}
		                                    }
		                                })
		                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                                    @Override
		                                    public void onClick(DialogInterface dialog, int which) {
		                                      dialog.dismiss();
		                                    }
		                                })
		                                .create();
		                        alertDialog.show();
	}

	// 接收页面返回的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Follower results are handled through the activity's handler (case 900), so this branch
		// does nothing.
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
		} else if (requestCode == ADD_CUS_DETA_CONTACT_FLG
				&& resultCode == Activity.RESULT_OK) {
			final SaleClient customerEntity = (SaleClient) data
					.getSerializableExtra("sale");
			// The client id is stored as a string on the entity, and the label shows the client's
			// name.
			mSaleChance.setCustomId(customerEntity.getClientId() + "");
			clientTV.setText(customerEntity.getClientName());
		}
		// -1 is the value of Activity.RESULT_OK. A missing "num" extra gives a count of 0.
		if(requestCode == 102 && resultCode == -1){
			mSaleChance.setFileNum(data.getIntExtra("num", 0)+"");
			attTV.setText(mSaleChance.getFileNum()+"个");
		}
	}

	/**
	 * Every message ends by cancelling the loading dialog, whatever its code. For code 200,
	 * msg.obj must be the title TextView. Code 600 finishes the activity with result 1000, and
	 * codes 800 and 900 read "id" and "name" from the message bundle.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				((TextView) msg.obj).setText("编辑");
				delBtn.startAnimation(mHiddenAction);
				delBtn.setVisibility(View.GONE);
				
				setState(false);
				isDrable(false);
				Toast.makeText(context, "编辑成功", Toast.LENGTH_SHORT)
				.show();
				break;
			case 400:
				Toast.makeText(context, "编辑失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 500:
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT)
						.show();
				break;
			case 600:
				String meage = (String) msg.obj;
				Toast.makeText(context, meage, Toast.LENGTH_SHORT)
						.show();
				getActivity().setResult(1000);
				getActivity().finish();
				break;
			case 700:
				Toast.makeText(context,
						returnMessage, Toast.LENGTH_SHORT).show();
				break;
			case 800:
				Bundle bundle = msg.getData();
				Boolean isChange = bundle.getBoolean("isChange");
				String id = bundle.getString("id");
				String name = bundle.getString("name");
				// isChange 时把原负责人加入跟进人，否则从跟进人中移除原负责人
				if (isChange) {
					// Example: followIds "3,7", oldId "7". Removing it gives "3", then it is
					// appended back as "3,7". Removing first keeps the old responsible person from
					// appearing twice, and an empty remainder leaves just oldId.
					String foollowStr = mSaleChance.getFollowIds();
					String foolowNames = add_opp_follow.getText().toString();
					foollowStr = strRemove(foollowStr,oldId);
					foolowNames = strRemove(foolowNames,oldName);
					if(StringUtil.isBlank(foollowStr)){
						mSaleChance.setFollowIds(oldId);
						add_opp_follow.setText(oldName);
					}else{
						mSaleChance.setFollowIds(foollowStr+","+oldId);
						add_opp_follow.setText(foolowNames+","+oldName);
					}
				} else {
					// When the responsible person did not change hands, the previous one is taken
					// out of the followers, for example "3,7" becomes "3". oldId itself is
					// refreshed only by the next setData.
					mSaleChance.setFollowIds(strRemove(mSaleChance.getFollowIds(), oldId));
					add_opp_follow.setText(strRemove(add_opp_follow.getText().toString(), oldName));
				}
				mSaleChance.setEmpId(id);
				// The id is always stored, but the label is replaced only when a non-empty name
				// came back.
				if (!TextUtils.isEmpty(name)) {
					add_opp_emp.setText(name);
				}
				break;
			case 900:
				Bundle bundle1 = msg.getData();
				String id1 = bundle1.getString("id");
				String name1 = bundle1.getString("name");
				mSaleChance.setFollowIds(id1);
				if (!TextUtils.isEmpty(name1)) {
					// Drops the last character of the returned names, for example "A,B," becomes
					// "A,B". The ids are stored exactly as received.
					add_opp_follow.setText(name1.substring(0,
							name1.length() - 1));
				}
				break;
			default:
				break;
			}
			lodingDiaog.cancel();
		}
	};

	// 判断时间1是否不晚于时间2
	private boolean compareTime(Date time1, Date time2) {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(time1);
		c2.setTime(time2);
		int result = c1.compareTo(c2);
		return result <= 0 ? true : false;
	}

	/**
	 * 阶段选择弹泛窗口
	 * 
	 * @param i 0 阶段，1 类型，2 来源
	 */
	private void initStagePopupWindow(final int i) {
		if (i == 0 || i == 1 || i == 2) {
			// 设置弹出窗体的布局
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.opportunity_stage_dia, null);
			ListView listView = (ListView) layout.findViewById(R.id.listView1);
			if (i == 0) {
				final OpportunityStateListAdpate adpate = new OpportunityStateListAdpate(
						context);
				adpate.setLocusList(BaseData.getInstance(context)
						.getSaleStageList());
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						isInvalid = false;
						// Picking the lost-deal stage keeps the popup open and refills the same
						// adapter with losing reasons. It remembers the stage id so the next click
						// records a reason.
						if ("输单".equals(adpate.getItem(arg2).getStageName())) {
							popupMode = adpate.getItem(arg2).getId();
							adpate.setLocusList(BaseData.getInstance(context).getLosingReasonList());
							adpate.notifyDataSetChanged();
						} else if ("作废".equals(adpate.getItem(arg2)
								.getStageName())) {
							// Picking void only sets the label and isInvalid; the entity's stage
							// fields are left as they were.
							stagePopWindow.dismiss();
							sellStateTV.setText("作废");
							isInvalid = true;
						} else {
							// A non-empty popupMode means this click chose a losing reason. The
							// stage is saved as lost, with the reason's id and name stored
							// alongside it.
							if (!"".equals(popupMode)) {
								SaleStageEntity entity = adpate.getItem(arg2);
								mSaleChance.setSaleStage(popupMode);
								mSaleChance.setSaleStageName("输单");
								mSaleChance.setLosingReason(entity.getId());
								mSaleChance.setLosingReasonName(entity.getStageName());
								sellStateTV.setText(mSaleChance.getSaleStageName());
							}else{
								SaleStageEntity entity = adpate.getItem(arg2);
								mSaleChance.setSaleStage(entity.getId());
								mSaleChance.setSaleStageName(entity.getStageName());
								sellStateTV.setText(mSaleChance.getSaleStageName());
							}
							stagePopWindow.dismiss();

						}
					}
				});
			} else if (i == 1) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						context);
				adpate.setLocusList(BaseData.getInstance(context)
						.getBaseDataByType("opportunity_type"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						BaseDataEntity entity = adpate.getItem(arg2);
						mSaleChance.setOpportunityType(entity.getId());
						mSaleChance.setTypeName(entity.getName());
						opportunityTypeTV.setText(entity.getName());
						sourcePopWindow.dismiss();
					}
				});
			} else {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						context);
				adpate.setLocusList(BaseData.getInstance(context)
						.getBaseDataByType("opportunity_source"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						BaseDataEntity entity = adpate.getItem(arg2);
						mSaleChance.setOpportunitySource(entity.getId());
						mSaleChance.setSourceName(entity.getName());
						opportunitySourceTV.setText(entity.getName());
						typePopWindow.dismiss();
					}
				});
			}
			PopupWindow popupWindow = new PopupWindow(layout,
					ViewGroup.LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(context).y/3);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));// 背景透明
			// Touches outside do not dismiss this popup; it closes only after a pick or through
			// the back key.
			popupWindow.setOutsideTouchable(false);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				// 在dismiss中恢复透明度
				public void onDismiss() {
					backgroundAlpha(1f);
					popupMode = "";
				}
			});
			if (i == 0) {
				stagePopWindow = popupWindow;
			} else if (i == 1) {
				sourcePopWindow = popupWindow;
			} else {
				typePopWindow = popupWindow;
			}
		}
		// Runs after the popup is built; the dismiss listener set above restores full opacity.
		backgroundAlpha(0.5f);
	}

	/**
	 * Flag 1 shows the delete button, unlocks the scroll view, enables the fields and reloads them
	 * from mSaleChance. Flag 2 checks the network and runs dataCheck, then saves directly or, for
	 * a void, asks for confirmation first. Any other flag returns to read-only and reloads the
	 * widgets from mSaleChance.
	 */
	@Override
	public void refreshView(TextView ref_title,TextView titel,int flg) {
		if(flg ==1){
			ref_title.setText("保存");
			delBtn.startAnimation(mShowAction);
			delBtn.setVisibility(View.VISIBLE);
			
			scrollView1.setStillFlg(false);
			setState(true);
			isDrable(true);
			setData();
		}else if(flg == 2){
			if (!NetWorkAvailable.isNetworkAvailable(context)) {
				Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (dataCheck()) {
					if (isInvalid) {
						invalid(ref_title);
					} else {
						lodingDiaog.show();
						saveData(ref_title);
					}
				}

			}
		}else {
			delBtn.startAnimation(mHiddenAction);
			delBtn.setVisibility(View.GONE);
			
			scrollView1.setStillFlg(true);
			setState(false);
			isDrable(false);
			setData();
		}
	}

	/**
	 * The stage label stays non-clickable in both modes. The customer field is not touched here
	 * and keeps the setting from initView.
	 */
	private void setState(boolean flg) {
		nameEdit.setEnabled(flg);
		descriptionEdit.setEnabled(flg);
		remarkEdit.setEnabled(flg);
		moneyEdit.setEnabled(flg);
		startDataTV.setClickable(flg);
		endDataTV.setClickable(flg);
		sellStateTV.setClickable(false);
		opportunitySourceTV.setClickable(flg);
		opportunityTypeTV.setClickable(flg);
		add_opp_emp.setClickable(flg);
		add_opp_follow.setClickable(flg);
	}
	
	   // 关闭输入法
    private void closeInputFromWindow() {
        InputMethodManager inputmanger;
        View currentFoucs;
        currentFoucs = ((Activity) context).getWindow().peekDecorView();
        if (null != currentFoucs) {
            inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(currentFoucs.getWindowToken(), 0);
        }
    }
    
    /**
     * 在一个逗号分隔的字符串中剔除一个字符串
     * @param oldStr
     * @param removeStr
     * @return
     */
	private String strRemove(String oldStr,String removeStr){
		String newStr = "";
		if(StringUtil.isBlank(oldStr)) return  newStr;
		StringBuffer buffer = new StringBuffer();
		for(String s:oldStr.split(",")){
			if(!s.equals(removeStr)){
				buffer.append(s);
					buffer.append(",");
			}
		}
		if(buffer.length()>0){
			newStr = buffer.substring(0, buffer.length()-1);
		}else{
			newStr = buffer.toString();
		}
		return newStr;
	}

	/**
	 * The caller shows the loading dialog, and both callbacks cancel it. When the modify call
	 * returns code 0, a normal save locks the form, posts OpportunityFragmentRefEvent and reloads
	 * the record. A void save then sends a cancel request as well. A non-zero code only shows the
	 * server's message and leaves the form editable.
	 */
	private void saveData(final TextView ref_title) {
		OpportunityApi.opportunityModify(mSaleChance).execute(context,
				new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						lodingDiaog.cancel();
						Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(BaseBean response, int id) {
						lodingDiaog.cancel();
						if (response.getReturnCode() == 0) {// 判断是否保存成功
							if (isInvalid) {
								// Reset before the cancel request so that a later save of the same
								// screen is not treated as a void again.
								isInvalid = false;
								OpportunityApi.opportunityCancel(mSaleChance.getId()).execute(context,new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {

									@Override
									public void onError(Call call, Exception e, int id) {
										Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onResponse(BaseBean response, int id) {
										// A successful cancel finishes the screen with result
										// 1000. Any other return code drops back to read-only and
										// reloads the record.
										if(response.getReturnCode() == 0){
											Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
											getActivity().setResult(1000);
											getActivity().finish();
										}else{
											ref_title.setText("编辑");
											delBtn.startAnimation(mHiddenAction);
											delBtn.setVisibility(View.GONE);
											
											setState(false);
											Toast.makeText(context, "编辑成功", Toast.LENGTH_SHORT)
											.show();
											EventBus.getDefault().post(new OpportunityFragmentRefEvent());
											getData(mSaleChance.getId());
										}
									}
								});
								
							} else {
								ref_title.setText("编辑");
								delBtn.startAnimation(mHiddenAction);
								delBtn.setVisibility(View.GONE);
								setState(false);
								Toast.makeText(context, "编辑成功", Toast.LENGTH_SHORT)
								.show();
								EventBus.getDefault().post(new OpportunityFragmentRefEvent());
								getData(mSaleChance.getId());
							}
						} else {
							Toast.makeText(context, response.getReturnMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * Shows the loading dialog itself, so callers need not. On code 0 it replaces mSaleChance with
	 * the server's copy and runs setData, which also refreshes oldId and oldName.
	 */
	private void getData(String id){
		lodingDiaog.show();
		OpportunityApi.opportunityDetails(id).execute(context, new GenericsCallback<OpportunityMainEntity>(new JsonGenericsSerializator()) {

			@Override
			public void onError(Call call, Exception e, int id) {
				lodingDiaog.cancel();
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(OpportunityMainEntity response, int id) {
				lodingDiaog.cancel();
				if(response.getReturnCode() == 0){
					mSaleChance = response.getReturnData();
					setData();
				}else{
					Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Deletes by id. Success finishes the activity with result 1000; failures only show a toast.
	 */
	private void delData() {
		OpportunityApi.opportunityDelete(mSaleChance.getId()).execute(context, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {

			@Override
			public void onError(Call call, Exception e, int id) {
				lodingDiaog.cancel();
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(BaseBean response, int id) {
				lodingDiaog.cancel();
				if(response.getReturnCode() == 0){
					Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
					getActivity().setResult(1000);
					getActivity().finish();
				}else{
					Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Reuses the delete confirmation layout with its title text changed. OK hands off to saveData,
	 * which runs the modify call and then the cancel request because isInvalid is still set.
	 */
	private void invalid(final TextView ref_title){
		View view  = LayoutInflater.from(context).inflate(R.layout.delete_item, null);
		TextView textView = (TextView) view.findViewById(R.id.itme_tiel);
		textView.setText("是否确定要作废这条数据？");
		Dialog alertDialog= new AlertDialog.Builder(context)
										.setView(view)
		                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

		                                    @Override
		                                    public void onClick(DialogInterface dialog, int which) {
		                                        dialog.dismiss();
		                                        lodingDiaog.show();
		        								saveData(ref_title);
		                                    }
		                                })
		                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                                    @Override
		                                    public void onClick(DialogInterface dialog, int which) {
		                                      dialog.dismiss();
		                                    }
		                                })
		                                .create();
		                        alertDialog.show();
	}

	/**
	 * Pairs with the register call in onCreate, so the destroyed fragment stops receiving events.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);//解除注册  
	}
	
	/**
	 * Delivered on the main thread; a sale-stage change elsewhere reloads this record from the
	 * server.
	 */
	@Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
	public void onRefreshSaleStageEvent(SaleStageChangeEvent event){
		getData(mSaleChance.getId());
	}
}
