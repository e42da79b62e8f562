/*
 * Shows one contract in a form that starts read-only and is switched between view, edit and save
 * by the hosting AgreementDetailActivity, which calls refreshView through the RefreshView callback
 * registered in onCreate. Edits flow into the shared mAgreement entity: dataCheck copies text
 * fields into it, while the date popup, the two list popups and returned activity results write to
 * it directly, and saveData sends the whole entity through AgreementApi.alterAgreement. The three
 * dates are held as "year-month-day" strings that setData, the date popup and dataCheck all read
 * and write. Deletion runs a blocking HTTP post on a worker thread and reports back to the UI
 * thread through the Handler by message code. The "is_quote" preference and the approval status
 * decide whether amount and discount are locked and whether the quotation picker can be used.
 */
package com.day.likecrm.agreement.fragment;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.day.likecrm.agreement.activity.AgreementDetailActivity;
import com.day.likecrm.agreement.adpate.AgreementPayMethodListAdpate;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.agreement.api.AgreementApi;
import com.day.likecrm.agreement.entity.AddAgreementBean;
import com.day.likecrm.agreement.entity.AgreementEntity;
import com.day.likecrm.agreement.entity.ReceivingData;
import com.day.likecrm.agreement.event.RefreshAgreementListEvent;
import com.day.likecrm.client.activity.AttActivity;
import com.day.likecrm.client.activity.SelectCustomerActivity;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.base.PaymentMethodEntity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.activity.SelectOpportunityActivity;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.quotation.activity.SelectQuotationActivity;
import com.day.likecrm.quotation.entity.QuotationEntity;
import com.day.likecrm.util.KeyBoardUtil;
import com.day.likecrm.view.PopupSeleteAccessoryF;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 *合同详细信息fragment
 */
public class AgreementDetailFragment  extends Fragment implements View.OnClickListener,AgreementDetailActivity.RefreshView {
	private Context context;
	private EditText nameEdit;
	private EditText descriptionEdit;
	private EditText totalAmountEdit;
	private EditText discountEdit;
	private EditText customSingEmpEdit;
	private EditText numberEdit;

	private TextView startDataTV;
	private TextView endDataTV;
	private TextView yuanText;
	private TextView contractDateTV;
	private TextView empTV; //合同负责人
	private TextView signEmpTV; //签约人
	private TextView clientTV;  //所属客户
	private TextView opportunityTV; //商机
	private TextView paymentMethodTV;
	private TextView contractTypeTV;
	private TextView quotationTV; //报价
	private TextView attTV;
	private LinearLayout quotationLayout;  //报价单layout

	private String userId;
	/**
	 * The contract being shown and edited; every picker writes into it and saveData sends it as a
	 * whole.
	 */
	private AgreementEntity mAgreement;
	private AgreementEntity oldAgreement;
	
	private PopupWindow popWindow ;
	/**
	 * Must be set before initPopupWindow is called, because both building the popup and its save
	 * button read it to pick the date string.
	 */
	private int dateState = 0; //0:开始时间   1：结束时间   2：合同签订时间
	
	/**
	 * Date currently shown in the picker, with mMonth 1-based (January is 1), unlike
	 * Calendar.MONTH and DatePicker, which count from 0.
	 */
	private int mYear;
	private int mMonth;
	private int mDay; 
	
	private PopupWindow paymentMethodPopWindow;
	private PopupWindow contractTypePopWindow;
	/**添加时间文本*/
	private String mStartTime;
	private String mEndTime;
	private String mContractTime;
	/**
	 * Approval status, read once in onCreate; the value "1" locks amount, discount and quotation
	 * in both setState and isDrable.
	 */
	private String status;
	/**
	 * Preference value; only "1" turns on the quotation module, which makes amount and discount
	 * come from a chosen quotation.
	 */
	private String isquote;
	/**选择所属客户*/
	public static final int ADD_CUS_DETA_CONTACT_FLG=110;
	/**所属客户*/
	public static final int ADD_MEMO_CONTACT_FLG=111;
	/**
	 * Request code for the opportunity picker, whose result also sets the customer and may clear
	 * quotation data.
	 */
	public static final int ADD_CUS_DETA_OPPORTUNITY_FLG=120;
	private int mode=0;
	/**
	 * Request codes for MemoPartnerActivity, started with mode 1 for the person in charge and mode
	 * 2 for our signer.
	 */
	public static final int ADD_CUS_DETA_PARTNER_EMP_FLG = 130;
	public static final int ADD_CUS_DETA_PARTNER_SIGNEMP_FLG = 140;
	private Button delBtn;
	/**
	 * Stores the entity under the "SaleChance" key that onCreate reads back, so both places must
	 * use the same key.
	 */
	public static Fragment newInstance(AgreementEntity SaleChance) {
		AgreementDetailFragment f = new AgreementDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("SaleChance", SaleChance);
		f.setArguments(bundle);
		return f;
	}
	/**loding框*/
	private ShowRoundProcessDialog lodingDiaog;
	@Override
	public void onCreate(Bundle savedInstanceState){
		// The host is cast to AgreementDetailActivity, so this fragment only works inside that
		// activity; any other host throws ClassCastException.
		super.onCreate(savedInstanceState);
		context = getActivity();
		userId = (String) SharedPreferencesConfig.config(context).get(InterfaceConfig.USERID);
		// Arguments must come from newInstance; if they are missing, getArguments returns null and
		// this line throws.
		mAgreement=(AgreementEntity) getArguments().getSerializable("SaleChance");

		status = mAgreement.getApprovalStatus();
		lodingDiaog=new ShowRoundProcessDialog(context);
		//是否启用报价模块
		isquote=(String) SharedPreferencesConfig.config(context).get("is_quote");

		AgreementDetailActivity baseAct = (AgreementDetailActivity) getActivity();
		baseAct.setRefreshView(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: initView fills the view fields everything else uses, initDate sets
		// today's dates, and setData then overwrites them with the entity's dates. setState(false)
		// and isDrable(false) finally leave the form read-only with no indicator icons.
		View view = inflater.inflate(R.layout.fragment_agreement_detail, null);
		initView(view);
		initDate();
		setOldData();
		setData();
		setState(false);
		isDrable(false);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refreshes the attachment count each time this page becomes visible, shown as the number
		// followed by "个".
		if (isVisibleToUser) {
			if(!StringUtil.isBlank(mAgreement.getFileNum())){
				attTV.setText(mAgreement.getFileNum() + "个");
			}
		}
	}

	private void setOldData() {
		oldAgreement = new AgreementEntity();
	}
	/**
	 * Copies every entity field into its view; it is also called again when entering or leaving
	 * edit mode.
	 */
	private void setData() {
		nameEdit.setText(mAgreement.getTitle());
		// Puts the cursor after the last character; the title must not be null here.
		nameEdit.setSelection(mAgreement.getTitle().length());
		//关联商机
		opportunityTV.setText(mAgreement.getOpportunityName());
		clientTV.setText(mAgreement.getCustomName());
		//合同金额
		totalAmountEdit.setText(mAgreement.getTotalAmount());
		//折扣
		discountEdit.setText(mAgreement.getDiscount());
		//我方签约人
		signEmpTV.setText(mAgreement.getSignEmpName());
		//合同负责人
		empTV.setText(mAgreement.getEmpName());
		//客户签约人
		customSingEmpEdit.setText(mAgreement.getCustomSingEmp());
		//编号
		numberEdit.setText(mAgreement.getNumber());
		//付款方式
		paymentMethodTV.setText(mAgreement.getPaymentMethodName());
		//合同类型
		contractTypeTV.setText(mAgreement.getContractTypeName());
		descriptionEdit.setText(mAgreement.getRemark());
		//报价
		if (!StringUtil.isBlank(mAgreement.getQuoteNum())){
			quotationTV.setText(mAgreement.getQuoteNum());
		}
		//开始时间
		Calendar cal = Calendar.getInstance();
		Date date = StringUtil.strDate(mAgreement.getBeginDate());
		cal.setTime(date);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		startDataTV.setText(year + "年" + month + "月" + day + "日");
		mStartTime = year + "-" + month + "-" + day;
		//结束时间
		Calendar endcal = (Calendar) cal.clone();
		Date enddate = StringUtil.strDate(mAgreement.getEndDate());
		endcal.setTime(enddate);
		year = endcal.get(Calendar.YEAR);
		month = endcal.get(Calendar.MONTH) + 1;
		day = endcal.get(Calendar.DAY_OF_MONTH);
		endDataTV.setText(year + "年" + month + "月" + day + "日");
		mEndTime = year + "-" + month + "-" + day;
		//签约日期
		Calendar contractlCal = (Calendar) cal.clone();
		Date contractDate = StringUtil.strDate(mAgreement.getContractDate());
		contractlCal.setTime(contractDate);
		year = contractlCal.get(Calendar.YEAR);
		month = contractlCal.get(Calendar.MONTH) + 1;
		day = contractlCal.get(Calendar.DAY_OF_MONTH);
		contractDateTV.setText(year + "年" + month + "月" + day + "日");
		mContractTime = year + "-" + month + "-" + day;
	}
	/**
	 * Removes all compound drawables, which clears the edit indicators.
	 */
	public void delDrable(TextView v){
		if(v !=null){
			v.setCompoundDrawables(null, null, null, null);
		}
	}
	
	/**
	 * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
	 * minimum size first.
	 */
	public void setDrable(int id,TextView v){
		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		if(v !=null){
			v.setCompoundDrawables(null, null, drawable, null);
		}
	}

	/**
	 * true puts arrow or link icons on the fields that can be edited; false removes them from
	 * every field.
	 */
	public void isDrable(boolean flg){
		if(flg){
			setDrable(R.drawable
					.client_content_icon_link_nor,quotationTV);
			setDrable(R.drawable
					.creat_but_sanjiao_def,paymentMethodTV);
			setDrable(R.drawable
					.client_content_icon_link_nor,empTV);
			setDrable(R.drawable
					.creat_but_sanjiao_def,contractTypeTV);
			setDrable(R.drawable
					.creat_but_sanjiao_def,startDataTV);
			setDrable(R.drawable
					.creat_but_sanjiao_def,endDataTV);
			setDrable(R.drawable
					.creat_but_sanjiao_def,contractDateTV);
			setDrable(R.drawable
					.client_content_icon_link_nor,signEmpTV);
			setDrable(R.drawable
					.creat_but_sanjiao_no_content,customSingEmpEdit);
			setDrable(R.drawable
					.creat_but_sanjiao_no_content,descriptionEdit);
			setDrable(R.drawable
					.creat_but_sanjiao_no_content,yuanText);
			setDrable(R.drawable
					.creat_but_sanjiao_no_content,discountEdit);
			setDrable(R.drawable
					.creat_but_sanjiao_no_content,nameEdit);
			setDrable(R.drawable
					.creat_but_sanjiao_no_content,numberEdit);
			// An approved contract ("1") never shows the quotation icon; with quoting on, it is
			// hidden until an opportunity is chosen, since quotations are listed per opportunity.
			if(!StringUtil.isBlank(status)&&status.equals("1")){
				delDrable(quotationTV);
			}else if(!StringUtil.isBlank(isquote)&&"1".equals(isquote)){
				if(StringUtil.isBlank(opportunityTV.getText().toString())) {
					delDrable(quotationTV);
				}
			}
		}else{
			delDrable(paymentMethodTV);
			delDrable(clientTV);
			delDrable(opportunityTV);
			delDrable(quotationTV);
			delDrable(empTV);
			delDrable(contractTypeTV);
			delDrable(startDataTV);
			delDrable(endDataTV);
			delDrable(contractDateTV);
			delDrable(signEmpTV);
			delDrable(customSingEmpEdit);
			delDrable(descriptionEdit);

			delDrable(yuanText);
			delDrable(discountEdit);
			delDrable(nameEdit);
			delDrable(numberEdit);
		}
	}

	private void initView(View view) {
		delBtn=(Button) view.findViewById(R.id.opportunity_detail_delBtn);
		delBtn.setOnClickListener(this);

		nameEdit = (EditText) view.findViewById(R.id.add_agreement_NameEditText);
		descriptionEdit = (EditText) view.findViewById(R.id.add_agreement_description);
		totalAmountEdit = (EditText) view.findViewById(R.id.add_agreement_moneyEditText);
		discountEdit = (EditText) view.findViewById(R.id.add_agreement_discountEditText);
		customSingEmpEdit = (EditText) view.findViewById(R.id.add_agreement_customSingEmpTV);
		numberEdit = (EditText) view.findViewById(R.id.add_agreement_numberTV);

		startDataTV = (TextView) view.findViewById(R.id.add_agreement_startDataTextview);
		endDataTV = (TextView) view.findViewById(R.id.add_agreement_endDataTextview);
		contractDateTV = (TextView) view.findViewById(R.id.add_agreement_qianyueDataTextview);
		signEmpTV = (TextView) view.findViewById(R.id.add_agreement_signEmpIdTV);
		yuanText=(TextView) view.findViewById(R.id.add_memo_client);
		empTV = (TextView) view.findViewById(R.id.add_agreement_empIdTV);
		clientTV = (TextView) view.findViewById(R.id.add_agreement_client);
		opportunityTV = (TextView) view.findViewById(R.id.add_agreement_opp);
		paymentMethodTV = (TextView) view.findViewById(R.id.add_agreement_paymentMethodTV);
		contractTypeTV = (TextView) view.findViewById(R.id.add_agreement_contractTypeTV);
		quotationTV = (TextView) view.findViewById(R.id.add_agreement_quotation);
		// The quotation row is shown and gets a click listener only when quoting is on; otherwise
		// quotationTV never reacts to clicks.
		if (!StringUtil.isBlank(isquote)&&"1".equals(isquote)){
			view.findViewById(R.id.add_agreement_quotationLayout).setVisibility(View.VISIBLE);
			quotationTV.setOnClickListener(this);
		}
		//选择开始结束时间
		startDataTV.setOnClickListener(this);
		endDataTV.setOnClickListener(this);
		contractDateTV.setOnClickListener(this);
		signEmpTV.setOnClickListener(this);
		empTV.setOnClickListener(this);
		clientTV.setOnClickListener(this);
		opportunityTV.setOnClickListener(this);
		paymentMethodTV.setOnClickListener(this);
		contractTypeTV.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so these two calls must come after it to keep
		// customer and opportunity untouchable; setState does not change them.
		clientTV.setClickable(false);
		opportunityTV.setClickable(false);
		// Caps the discount at MAX_MARK while the user types.
		discountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s!=null&&!s.equals("")){
					// MIN_MARK and MAX_MARK are 0 and 10, so this check passes unless those fields
					// change.
					if(MIN_MARK!=-1&&MAX_MARK!=-1){
						Double mark = new Double(0);
						try{
							// Text that cannot be parsed, such as ".", counts as 0 and is left as
							// it is.
							mark=new Double(s.toString());
						}catch(NumberFormatException e){
							mark=new Double(0);
						}
						if(mark>MAX_MARK){
							Toast.makeText(context, "折扣不能超过10", Toast.LENGTH_SHORT).show();
							// Typing "12" gives 12 > 10, so the text becomes "10" and the cursor
							// goes to position 2, the end of "10". The setText call runs this
							// watcher again, but 10 is not greater than 10, so it stops there.
							discountEdit.setText(String.valueOf(MAX_MARK));
							discountEdit.setSelection(2);
						}
					}
				}
			}
		});
		View attlayout=view.findViewById(R.id.cliet_detail_attLayout);
		attlayout.setOnClickListener(this);
		attTV=(TextView) view.findViewById(R.id.cliet_detail_attTV);
					
	}


	/**初始化时间*/
	private void initDate() {
		// Today's date fills all three dates as defaults, with the month converted to 1-based.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mStartTime = mYear + "-" + mMonth + "-" + mDay;
		mEndTime = mYear + "-" + mMonth + "-" + mDay;
		mContractTime = mYear + "-" + mMonth + "-" + mDay; //默认当前时间
		startDataTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		endDataTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		contractDateTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
	}

	/**
	 * Builds a new date popup on each call, set up for the date chosen by dateState.
	 */
	private void initPopupWindow() {
		// Hides the soft keyboard first so it does not cover the picker.
		closeInputFromWindow();
		LinearLayout  layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.memo_time_select_dia, null);
		final TextView textView = (TextView) layout.findViewById(R.id.textView1);
		DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datePicker);
		TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timePicker);
		timePicker.setVisibility(View.GONE);
		
		//阻止日期控件的子控件获取焦点
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// The stored string is split back into numbers; "Y-3-D" gives mMonth 3, which the picker
		// needs as 2.
		if(dateState == 0){
			//开始时间
			String[] date = mStartTime.split("-");
			mYear = Integer.valueOf(date[0]);
			mMonth= Integer.valueOf(date[1]);
			mDay = Integer.valueOf(date[2]);
			textView.setText(mYear + "年" + mMonth + "月" + mDay + "日" );
		}else if(dateState == 1){
			//结束时间
			String[] date = mEndTime.split("-");
			mYear = Integer.valueOf(date[0]);
			mMonth= Integer.valueOf(date[1]);
			mDay = Integer.valueOf(date[2]);
			textView.setText(mYear + "年" + mMonth + "月" + mDay + "日" );
		}else if(dateState == 2){
			//合同签订时间
			String[] date = mContractTime.split("-");
			mYear = Integer.valueOf(date[0]);
			mMonth= Integer.valueOf(date[1]);
			mDay = Integer.valueOf(date[2]);
			textView.setText(mYear + "年" + mMonth + "月" + mDay + "日" );
		}
		
		// DatePicker months are 0-based, hence mMonth-1 here and monthOfYear + 1 in the listener.
		datePicker.init(mYear, mMonth-1, mDay, new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				textView.setText(mYear + "年" + mMonth + "月" + mDay + "日" );
			}
		});
		
		layout.findViewById(R.id.time_button1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {	//取消
				// Cancel only dismisses. mYear and the other fields may already hold the unsaved
				// choice, but the next opening parses the stored string again, so that choice is
				// dropped.
				popWindow.dismiss();
			}
		});
		
		layout.findViewById(R.id.time_button2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) { //保存
				// Save writes both the shown label and the stored string for the date picked by
				// dateState.
				if(dateState == 0){
					startDataTV.setText(mYear + "年" + mMonth + "月" + mDay + "日" );
					mStartTime = mYear + "-" + mMonth + "-" + mDay;
				}else if(dateState == 1){
					endDataTV.setText(mYear + "年" + mMonth + "月" + mDay + "日" );
					mEndTime = mYear + "-" + mMonth + "-" + mDay;
				}else if(dateState == 2){
					contractDateTV.setText(mYear + "年" + mMonth + "月" + mDay + "日" );
					mContractTime = mYear + "-" + mMonth + "-" + mDay;
				}
				popWindow.dismiss();
			}
		});
		// A transparent background together with outside touch and focus lets a tap outside or the
		// Back key close the popup.
		popWindow = new PopupWindow(layout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		popWindow.setOutsideTouchable(true);
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
		// Dismissing in any way restores full opacity, which undoes the dimming applied below.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// Dims the activity window to half opacity while the popup is open.
		backgroundAlpha(0.5f);
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 */
	private void backgroundAlpha(float bgAlpha) {
		// context is the host activity from onCreate, so the cast holds; changing the window alpha
		// dims the whole screen.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity) context).getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches by view id; the date, picker and list rows only respond while setState has
		// made them clickable.
		switch (v.getId()) {
		case R.id.add_agreement_startDataTextview:	//开始时间
			// dateState is set before initPopupWindow because building the popup reads it.
			dateState = 0;
			initPopupWindow();
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.add_agreement_endDataTextview:	//结束时间
			dateState = 1;
			initPopupWindow();
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.add_agreement_qianyueDataTextview: //合同签订时间
			dateState = 2;
			initPopupWindow();
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.add_agreement_client://所属客户
			Intent intents=new Intent(context, SelectCustomerActivity.class);
		    startActivityForResult(intents, ADD_CUS_DETA_CONTACT_FLG);
			break;
		case R.id.add_agreement_opp://关联商机
			Intent intento=new Intent(context, SelectOpportunityActivity.class);
		    startActivityForResult(intento, ADD_CUS_DETA_OPPORTUNITY_FLG);
			break;
		case R.id.add_agreement_empIdTV:
			Intent intentp=new Intent(context, MemoPartnerActivity.class);
			intentp.putExtra("mode", 1);
			startActivityForResult(intentp, ADD_CUS_DETA_PARTNER_EMP_FLG);
			break;
		case R.id.add_agreement_quotation : //关联报价单
			// Requires an opportunity name on mAgreement before listing quotations, and passes the
			// opportunity id so the list can be filtered by it; the result returns under 8888.
			if(StringUtil.isBlank(mAgreement.getOpportunityName())){
				Toast.makeText(context,"请先选择关联机会",Toast.LENGTH_SHORT).show();
			}else{
				intent = new Intent(context, SelectQuotationActivity.class);
				intent.putExtra("OpportunityId",mAgreement.getOpportunityId());
				startActivityForResult(intent, 8888);
			}
			break;
		case R.id.add_agreement_paymentMethodTV :	//付款方式
			// initStagePopupWindow creates the list popup on first use, so the field is non-null
			// when it is shown.
			initStagePopupWindow(0);
			paymentMethodPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.add_agreement_contractTypeTV:	//合同类型
			initStagePopupWindow(1);
			contractTypePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.add_agreement_signEmpIdTV: //我方签约人
			Intent intentsp=new Intent(context, MemoPartnerActivity.class);
			intentsp.putExtra("mode", 2);
			startActivityForResult(intentsp, ADD_CUS_DETA_PARTNER_SIGNEMP_FLG);
			break;
		case R.id.cliet_detail_attLayout:
			Intent atti=new Intent(getActivity(),AttActivity.class);
			// The attachment screen gets the contract id as a string and the type "CONTRACT"; its
			// result under 102 updates the file count.
			atti.putExtra("billId", "" + mAgreement.getId());
			atti.putExtra("type", "CONTRACT");
	        startActivityForResult(atti, 102);
			break;
		case R.id.opportunity_detail_delBtn:
			del();
			break;
		default:
			break;
		}
	}

	/**
	 * Remark and dates are copied into mAgreement first, whatever the outcome. The checks then run
	 * in order: title, quotation, customer, amount, our signer, person in charge, date order. The
	 * first failure shows a toast and returns false, so fields after it (discount, customer
	 * signer, number) are copied only once the earlier checks pass.
	 */
	private boolean dataCheck(){
		boolean flg=false;
		mAgreement.setRemark(descriptionEdit.getText().toString());
		mAgreement.setEndDate(mEndTime);
		mAgreement.setBeginDate(mStartTime);
		mAgreement.setContractDate(mContractTime);
		if(nameEdit.getText().toString().equals("")){
			Toast.makeText(context, "请输入标题", Toast.LENGTH_SHORT).show();
		}else{
			mAgreement.setTitle(nameEdit.getText().toString());
			// A quotation is required only when quoting is on and an opportunity is shown.
			if(!StringUtil.isBlank(isquote)&&"1".equals(isquote)&&(!StringUtil.isBlank(opportunityTV.getText().toString()))&&(StringUtil.isBlank(quotationTV.getText().toString()))){
				Toast.makeText(context, "请选择报价单", Toast.LENGTH_SHORT).show();
			}else if(clientTV.getText().toString().equals("")){
				Toast.makeText(context, "请选择关联客户", Toast.LENGTH_SHORT).show();
			}else{
				String moneyString=totalAmountEdit.getText().toString();
				if(moneyString.equals("")){
					Toast.makeText(context, "请输入总金额", Toast.LENGTH_SHORT).show();
				}else{
					// moneyString is non-empty here; a lone "." is stored as "0", and commas are
					// removed, so "1,200.50" becomes "1200.50".
					if(!moneyString.equals("")&&!moneyString.equals(".")){
						mAgreement.setTotalAmount(moneyString.replace(",", ""));
					}else{
						mAgreement.setTotalAmount("0");
					}
					if(signEmpTV.getText().equals("")){
						Toast.makeText(context, "请选择我方签约人", Toast.LENGTH_SHORT).show();
					}else{
						if(empTV.getText().equals("")){
							Toast.makeText(context, "请选择合同负责人", Toast.LENGTH_SHORT).show();
						}else{
							mAgreement.setDiscount(discountEdit.getText().toString());
							mAgreement.setCustomSingEmp(customSingEmpEdit.getText().toString());
							mAgreement.setNumber(numberEdit.getText().toString());
							// Equal start and end dates pass, because compareTime accepts a result
							// of zero.
							if(!compareTime(StringUtil.strDate(mAgreement.getBeginDate()), StringUtil.strDate(mAgreement.getEndDate()))){
								Toast.makeText(context, "结束日期不得早于开始日期", Toast.LENGTH_SHORT).show();
							}else{
								flg=true;
							}
						}
					}
				}
			}			
		} 
		return flg;
	}

	/**
	 * Asks for confirmation; on confirm it checks the network, then starts the delete thread and
	 * shows the loading dialog, which the Handler closes.
	 */
	private void del(){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View detailView = inflater.inflate(R.layout.delete_item, null);
		Dialog alertDialog = new AlertDialog.Builder(context).setView(detailView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (!NetWorkAvailable.isNetworkAvailable(context)) {
							Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
						} else {
							new Thread(new DelRunnable()).start();
							lodingDiaog.show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Runs off the UI thread because HttpClientUtil.post_session blocks. It reports 600 for
	 * returnCode 0 with the server message, 900 for other codes, and 500 on any exception,
	 * including JSON parsing errors.
	 */
	private class DelRunnable implements Runnable{
		@Override
		public void run() {
			Message message = handler.obtainMessage();
			HttpClientUtil httpClient = new HttpClientUtil(context);
			JSONObject jsonObject;
			int returnCode;
			try {
				String url = "contract/delete.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", mAgreement.getId()));
				String response = httpClient.post_session(url, params);
				jsonObject = new JSONObject(response);
				returnCode = jsonObject.getInt("returnCode");
				// returnMessage is a shared field written here on the worker thread; case 900 of
				// the Handler reads it after the message arrives on the UI thread.
				returnMessage = jsonObject.getString("returnMessage");
				message.obj=returnMessage;
				if(returnCode == 0){
					message.what=600;
					// Tells contract lists to reload once the server confirms the deletion.
					EventBus.getDefault().post(new RefreshAgreementListEvent());
				}else{
					message.what=900;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what=500;
			}
			// All UI work for the result happens in the Handler on the main thread, not here.
			handler.sendMessage(message);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 200 sets CollectFragment's refresh flag and reloads receiving data while the
		// loading dialog shows.
		if( requestCode==200 && Activity.RESULT_OK == resultCode){
			CollectFragment.isRefreshflg=true;
			lodingDiaog.show();
			getData();
		}else if(requestCode==ADD_MEMO_CONTACT_FLG && Activity.RESULT_OK==resultCode){
			SaleClient chance=(SaleClient) data.getSerializableExtra("sale");
			mAgreement.setCustomId(chance.getClientId() + "");
			clientTV.setText(chance.getClientName());
		}else if (requestCode == ADD_CUS_DETA_CONTACT_FLG && Activity.RESULT_OK == resultCode) {
			SaleClient chance=(SaleClient) data.getSerializableExtra("sale");
			mAgreement.setCustomId(chance.getClientId() + "");
			clientTV.setText(chance.getClientName());
		}else if(requestCode == ADD_CUS_DETA_OPPORTUNITY_FLG && Activity.RESULT_OK == resultCode){
			OpportunityEntity chance=(OpportunityEntity) data.getSerializableExtra("SaleChance");
			mAgreement.setOpportunityId(chance.getId()+"");
			opportunityTV.setText(chance.getName());
			mAgreement.setCustomId(chance.getCustomId());
			clientTV.setText(chance.getCustomName());
			clientTV.setEnabled(false);
			if (chance.getSaleAmount()!=null&&!chance.getSaleAmount().equals("")){
				mAgreement.setTotalAmount(chance.getSaleAmount());
				totalAmountEdit.setText(chance.getSaleAmount());
			}
			if (!StringUtil.isBlank(isquote)&&"1".equals(isquote)) {
				quotationTV.setText("");
                mAgreement.setQuoteId("");
				mAgreement.setTotalAmount("");
				totalAmountEdit.setText("");
				discountEdit.setText("");
				mAgreement.setDiscount("");
			}
		}else if(requestCode==ADD_CUS_DETA_PARTNER_EMP_FLG&&Activity.RESULT_OK==resultCode){
			// ids and names are joined in list order with nothing between them, so a
			// single-partner result stores that partner's id and name unchanged.
			@SuppressWarnings("unchecked")
			List<Partner> list=(List<Partner>) data.getSerializableExtra("partner");
			String ids="";
			String names="";
			for(Partner par: list){
				ids=ids+par.getId();
				names=names+par.getName();
			}
			mAgreement.setEmpId(ids);
			mAgreement.setEmpName(names);
			empTV.setText(names);
		}else if(requestCode==ADD_CUS_DETA_PARTNER_SIGNEMP_FLG&&Activity.RESULT_OK==resultCode){
			@SuppressWarnings("unchecked")
			List<Partner> list=(List<Partner>) data.getSerializableExtra("partner");
			String ids="";
			String names="";
			for(Partner par: list){
				ids=ids+par.getId();
				names=names+par.getName();
			}
			mAgreement.setSignEmpId(ids);
			mAgreement.setSignEmpName(names);
			signEmpTV.setText(names);
		}
		// This is a separate chain from the one above, so attachment results (102) and quotation
		// results (8888) are checked for every returned result.
		if(requestCode==102&&Activity.RESULT_OK==resultCode){
			mAgreement.setFileNum(data.getIntExtra("num", 0) + "");
			attTV.setText(mAgreement.getFileNum()+"个");
		}else if(Activity.RESULT_OK == resultCode && requestCode == 8888){
		   // A chosen quotation sets the quotation number, the total and the discount from the
		   // quotation, in both mAgreement and the views.
		   QuotationEntity quotationEntity = (QuotationEntity)data.getSerializableExtra("data");
		   if (quotationEntity != null){
		       quotationTV.setText(quotationEntity.getQuoteNum());
		       mAgreement.setQuoteId(quotationEntity.getQuoteId());
               mAgreement.setQuoteNum(quotationEntity.getQuoteNum());
		       mAgreement.setTotalAmount(quotationEntity.getQuoteTotalAmount());
               totalAmountEdit.setText(quotationEntity.getQuoteTotalAmount());
               discountEdit.setText(quotationEntity.getDiscount());
               mAgreement.setDiscount(quotationEntity.getDiscount());
            }
        }
	}

	/**
	 * peekDecorView returns null if the window has no decor yet, in which case there is no token
	 * to hide the keyboard from.
	 */
	private void closeInputFromWindow(){
		View v = ((Activity) context).getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager imgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Last server message, shared between the delete thread, saveData and the Handler.
	 */
	private String returnMessage="";
	/**
	 * Discount bounds used by the watcher in initView; only MAX_MARK is compared against the
	 * value.
	 */
	private int MIN_MARK=0; 
	private int MAX_MARK=10;

	/**
	 * Created during field initialisation on the UI thread, so it runs on the main looper. Each
	 * case matches a code sent by DelRunnable or by the edit flow, and every message ends by
	 * cancelling the loading dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This case expects msg.obj to be the title TextView and puts the form back into
			// read-only mode.
			case 200: //编辑成功
				((TextView)msg.obj).setText("编辑");
				delBtn.setVisibility(View.GONE);
				setState(false);
				Toast.makeText(context, "编辑成功", Toast.LENGTH_LONG).show();
				break;
			case 400: //编辑失败
				Toast.makeText(context, "编辑失败", Toast.LENGTH_SHORT).show();
			case 500: //网络错误
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			// Returns result code 1000 to the caller, which can then reload, and closes the detail
			// screen.
			case 600: //删除成功
				String msgSr=(String)msg.obj;
				Toast.makeText(context, msgSr, Toast.LENGTH_SHORT).show();
				//返回
				getActivity().setResult(1000);
				getActivity().finish();
				break;
			case 900: //删除失败
				Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			lodingDiaog.cancel();
		}
	};

	//付款方式、合同类型联动框
	private void initStagePopupWindow(final int flg) {
		if((flg==0&&paymentMethodPopWindow==null)||(flg==1&&contractTypePopWindow==null)){
			LinearLayout stagelayout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.opportunity_stage_dia, null);
			ListView stageList = (ListView) stagelayout.findViewById(R.id.listView1);
			if(flg==0){
				final AgreementPayMethodListAdpate adpate = new AgreementPayMethodListAdpate(context);
				// Payment methods come from the cached BaseData; a pick stores the item's label as
				// the code and its name for display.
				adpate.setLocusList(BaseData.getInstance(context).getPaymentMethodList());
				stageList.setAdapter(adpate);
				stageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						PaymentMethodEntity itme = adpate.getItem(arg2);
						mAgreement.setPaymentMethod(itme.getLabel());
						mAgreement.setPaymentMethodName(itme.getName());
						paymentMethodTV.setText(itme.getName());
						paymentMethodPopWindow.dismiss();
					}
				});
			}else if(flg==1){
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(context);
				// Contract types are the "contract_type" base data; a pick stores the item's id
				// and name.
				adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("contract_type"));
				stageList.setAdapter(adpate);
				stageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						BaseDataEntity itme = adpate.getItem(arg2);
						mAgreement.setContractType(itme.getId());
						mAgreement.setContractTypeName(itme.getName());
						contractTypeTV.setText(itme.getName());
						contractTypePopWindow.dismiss();
					}
				});
			}
			// The list height is a third of the screen height, so long lists scroll.
			PopupWindow pw = new PopupWindow(stagelayout,ViewGroup.LayoutParams.WRAP_CONTENT,StrUtil.getScreenSize(context).y/3);
			pw.setBackgroundDrawable(new ColorDrawable(0));
			// Outside touches do not close this popup; it closes when an item is picked or by
			// focus and Back.
			pw.setOutsideTouchable(false);
			pw.setTouchable(true);
			pw.setFocusable(true);
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			if(flg==0){
				paymentMethodPopWindow = pw;
			}else if(flg==1){
				contractTypePopWindow = pw;
			}
		}
		backgroundAlpha(0.5f);
	}

	/**
	 * The activity calls this with flg 1 to start editing, 2 to save, and any other value to
	 * cancel editing.
	 */
	@Override
	public void refreshView(TextView ref_title, TextView titel,int flg) {
		if(flg==1){
			//编辑
			ref_title.setText("保存");
			delBtn.setVisibility(View.VISIBLE);
			setState(true);
			isDrable(true);
			// Reloads the views from mAgreement so that editing starts from the entity's current
			// values.
			setData();
		}else if(flg==2){
			//保存刷新
			if (!NetWorkAvailable.isNetworkAvailable(context)) {
				Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
			}else{
				// dataCheck writes into mAgreement before it returns, and saveData runs only when
				// every check passed.
				if(dataCheck()){
					lodingDiaog.show();
					saveData(ref_title);
				}
			}
		}else{
			delBtn.setVisibility(View.GONE);
			isDrable(false);
			setState(false);
			// Cancelling reloads the views from mAgreement, which already holds any values set by
			// pickers during editing.
			setData();
		}
	}

	@Override
	public void addAccessory() {
		// Closes the keyboard and opens the accessory popup anchored to the title field.
		KeyBoardUtil.closeKeybord(context);
		PopupSeleteAccessoryF se=new PopupSeleteAccessoryF(context,this);
		se.show(nameEdit);
	}

	/**
	 * Enables or disables every editable view; the status and quoting rules below then override
	 * amount, discount and quotation.
	 */
	private void setState(boolean flg){
		nameEdit.setEnabled(flg);
		descriptionEdit.setEnabled(flg);
		totalAmountEdit.setEnabled(flg);
		discountEdit.setEnabled(flg);
		customSingEmpEdit.setEnabled(flg);
		numberEdit.setEnabled(flg);
		if(quotationTV!=null){
			quotationTV.setClickable(flg);
			if(flg){
				// The required-field hint is set only when enabling; the branches below clear it
				// when the quotation cannot be picked.
				quotationTV.setHint("请选择（必选）");
			}
		}
		startDataTV.setClickable(flg);
		endDataTV.setClickable(flg);
		contractDateTV.setClickable(flg);
		signEmpTV.setClickable(flg);
		empTV.setClickable(flg);
		paymentMethodTV.setClickable(flg);
		contractTypeTV.setClickable(flg);
		// An approved contract keeps amount, discount and quotation locked even while editing.
		if(!StringUtil.isBlank(status)&&status.equals("1")){
			totalAmountEdit.setEnabled(false);
			discountEdit.setEnabled(false);
			quotationTV.setClickable(false);
			quotationTV.setCompoundDrawables(null, null, null, null);
			quotationTV.setHint("");
		}else if(!StringUtil.isBlank(isquote)&&"1".equals(isquote)){
			totalAmountEdit.setEnabled(false);
			discountEdit.setEnabled(false);
			if (StringUtil.isBlank(opportunityTV.getText().toString())) {
				quotationTV.setClickable(false);
				quotationTV.setHint("");
				quotationTV.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	/**
	 * 验证结束时间是否晚于开始时间 
	 * true:结束时间晚于或等于开始时间
	 * false：结束时间早于开始时间
	 */
	private boolean compareTime(Date beginDate, Date endDate){
		boolean flg;
		Calendar c1 = Calendar.getInstance();    
		Calendar c2 = Calendar.getInstance();    
		c1.setTime(beginDate);    
		c2.setTime(endDate);    
		int result = c1.compareTo(c2);    
		if(result<=0){    
			flg=true;    
		}else{    
			flg=false;    
		}  
		return flg;
	}

	/**
	 * Sends the edited entity asynchronously; the loading dialog is cancelled on both error and
	 * response.
	 */
	private void saveData(final TextView ref_title){
		AgreementApi.alterAgreement(mAgreement).execute(context,new GenericsCallback<AddAgreementBean>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				lodingDiaog.cancel();
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}


			@Override
			public void onResponse(AddAgreementBean response, int id) {
				lodingDiaog.cancel();
				if (response.getReturnCode() == 0) {
					if (!TextUtils.isEmpty(response.getReturnData())){
						// A returnData of "2" hides the edit button after saving; any other value,
						// or an empty one, shows it again with the text "编辑".
						if(response.getReturnData().equals("2")){
							ref_title.setText("编辑");
							ref_title.setVisibility(View.GONE);
						}else{
							ref_title.setText("编辑");
							ref_title.setVisibility(View.VISIBLE);
						}
					}else{
						ref_title.setText("编辑");
						ref_title.setVisibility(View.VISIBLE);
					}
					delBtn.setVisibility(View.GONE);
					setState(false);
					Toast.makeText(context, "编辑成功", Toast.LENGTH_LONG).show();
					// On success the form goes back to read-only and contract lists are told to
					// reload; on failure the server message is kept in returnMessage and shown.
					EventBus.getDefault().post(new RefreshAgreementListEvent());
				} else {
					returnMessage = response.getReturnMessage();
					Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Fetches receiving records for this contract as page 1 with a page size of 1000, and on
	 * returnCode 0 prepares a message with code 300 carrying the returned data.
	 */
	private void getData(){
		AgreementApi.selectReceiving(String.valueOf(1),String.valueOf(1000),mAgreement.getId()).execute(context,new GenericsCallback<ReceivingData>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				lodingDiaog.cancel();
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}


			@Override
			public void onResponse(ReceivingData response, int id) {
				lodingDiaog.cancel();
				if (response.getReturnCode() == 0) {
					Message message = handler.obtainMessage();
					message.what = 300;
					message.obj = response.getReturnData();
				} else {
					Toast.makeText(context, returnMessage, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
