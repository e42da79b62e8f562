/*
 * Form screen that creates a new payment-collection record (ReceivingEntity) or edits an existing
 * one, then submits it through AgreementApi.addCollectLocus. onCreate reads the intent extras and
 * calls initView. In edit mode it then fills the form and applies an edit lock; in add mode it
 * fills in defaults. Every picker writes into the shared mChanceLocus: lazily built popups for
 * date, period and payment method, plus child activities for employee, customer and contract whose
 * results arrive in onActivityResult. Saving validates the form, shows a progress dialog, and on
 * return code 0 posts an EventBus refresh event and finishes with RESULT_OK.
 */
package com.day.likecrm.agreement.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.day.likecrm.R;
import com.day.likecrm.agreement.adpate.AgreementPayMethodListAdpate;
import com.day.likecrm.agreement.api.AgreementApi;
import com.day.likecrm.agreement.entity.AgreementEntity;
import com.day.likecrm.agreement.entity.ReceivingEntity;
import com.day.likecrm.agreement.event.AgreementMessageEvent;
import com.day.likecrm.client.activity.SelectCustomerActivity;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.base.PaymentMethodEntity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 回款  新增和编辑
 */
public class AddCollectLocusActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;

	private EditText moneyET;

	private TextView dataTV;

	private EditText descriptionET;

	private TextView periodTV;

	private TextView empIdTV;

	private TextView paymentMethodTV;

	/** 开启日期对话框 */
	private PopupWindow popWindow;

	/**
	 * Period picker popup, built on first use by initStagePopupWindow(1) and reused after that.
	 */
	private PopupWindow periodPopWindow;

	/** 弹出付款方式 */
	private PopupWindow paymentMethodPopWindow;

	/** 是否已开发票 **/
	private ToggleButton isInvoiceBtn;
	
	/**
	 * Taken from the "saleChanceId" extra and used only as the contract id of a newly added
	 * record.
	 */
	private String saleChanceId;
	
	
	/**
	 * Record that every picker and the invoice toggle write into, and that saveData sends. In edit
	 * mode it comes from the "ChanceLocus" extra; in add mode it is created fresh.
	 */
	private ReceivingEntity mChanceLocus;

	/**
	 * 返回信息
	 */
	private String mrReturnMessage = "";
	
	private boolean isAdd = true;// 判断是新增还是编辑

	/** 日期 */
	private int mYear;
	/**
	 * Holds a 1-based month; it is converted to 0-based only when passed to DatePicker.init.
	 */
	private int mMonth;
	private int mDay;

	/**
	 * Date string sent on save, as year, month and day joined by dashes. In add mode the parts are
	 * unpadded (month 3 stays "3"). In edit mode it is the first ten characters of the stored
	 * receiving date.
	 */
	private String mStartTime;

	
	/**
	 * Shown just before saveData and cancelled in both the error and the response callbacks.
	 */
	private ShowRoundProcessDialog lodingDiaog;

	private TextView tvClient, tvAgreement;

	private LinearLayout llSelectClient, llSelectAgreement;

	private View lineclient, lineAgreement;

	/**
	 * Value of the "short" extra; 1 shows the customer and contract rows in add mode and makes a
	 * contract mandatory when saving.
	 */
	private int shortCut;

	/**
	 * Passed to the contract selector. It is filled by choosing either a customer or a contract,
	 * and stays "" until one of them is chosen.
	 */
	private String clientId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_collect);
		context = this;
		StatusBarUtil.setSystemStatusColor(this,
				getResources().getColor(R.color.top_bg_color));
		saleChanceId = getIntent().getStringExtra("saleChanceId");
		// isAdd must be read before initView, because initView picks the title from it.
		isAdd = getIntent().getBooleanExtra("isAdd", true);//获取是新增还是编辑状态
		lodingDiaog = new ShowRoundProcessDialog(context);
		shortCut = getIntent().getIntExtra("short", 0);
		// Views must be bound before either branch below, since both write to them.
		initView();
		if (!isAdd) {
			// 编辑
			mChanceLocus = (ReceivingEntity) getIntent().getSerializableExtra("ChanceLocus");
			setViewValue();
			// A missing "status" extra falls back to "3", which isCompile treats as fully
			// editable.
			status = getIntent().getStringExtra("status");
			if (!TextUtils.isEmpty(status)) {
				isCompile(status);
			} else {
				isCompile("3");
			}
		} else {
			// 新增
			if (shortCut == 1) {
				llSelectClient.setVisibility(View.VISIBLE);
				llSelectAgreement.setVisibility(View.VISIBLE);
				lineclient.setVisibility(View.VISIBLE);
				lineAgreement.setVisibility(View.VISIBLE);
			} else {
				llSelectClient.setVisibility(View.GONE);
				llSelectAgreement.setVisibility(View.GONE);
				lineclient.setVisibility(View.GONE);
				lineAgreement.setVisibility(View.GONE);
			}
			// A new record starts at period "1" and gets the contract id from the extra. initDate
			// and setPaymentMethod write into mChanceLocus, so it must exist before they run.
			mChanceLocus = new ReceivingEntity();
			mChanceLocus.setContractId(saleChanceId);
			mChanceLocus.setPeriod("1");
			periodTV.setText("1期");
			initDate();
			setPaymentMethod();
		}

	}

	private String status;

	private void setViewValue() {

		// Keeps only the first ten characters; a shorter receiving date string throws
		// StringIndexOutOfBoundsException.
		mStartTime = mChanceLocus.getReceivingDate().substring(0, 10);
		moneyET.setText(mChanceLocus.getAmount());
		descriptionET.setText(mChanceLocus.getDescription());
		dataTV.setText(mStartTime);
		periodTV.setText(mChanceLocus.getPeriodStr());
		empIdTV.setText(mChanceLocus.getEmpName());
		paymentMethodTV.setText(mChanceLocus.getPaymentMethodDesc());

		// Only checks the toggle for 1; any other value leaves the toggle in its layout default
		// state.
		if (mChanceLocus.getIsInvoice() == 1) {
			isInvoiceBtn.setChecked(true);
		}
	}

	private void initView() {
		// 头部
		findViewById(R.id.top_lef).setOnClickListener(this);
		findViewById(R.id.top_ref).setOnClickListener(this);

		//金额
		moneyET = (EditText) findViewById(R.id.add_collect_moneyEditText);
		//备注
		descriptionET = (EditText) findViewById(R.id.add_collect_description);
		//回款日期
		dataTV = (TextView) findViewById(R.id.add_collect_DataTextview);
		//期数
		periodTV = (TextView) findViewById(R.id.add_collect_period);
		//回款责任人
		empIdTV = (TextView) findViewById(R.id.add_collect_empIdTV);
		//回款方式
		paymentMethodTV = (TextView) findViewById(R.id.add_collect_paymentMethodTV);
		
		// All these views route to the shared onClick switch, keyed by view id.
		dataTV.setOnClickListener(this);
		descriptionET.setOnClickListener(this);
		periodTV.setOnClickListener(this);
		empIdTV.setOnClickListener(this);
		paymentMethodTV.setOnClickListener(this);

		//是否已开发票
		isInvoiceBtn = (ToggleButton) findViewById(R.id.add_collect_TogBtn);

		if (!isAdd) {
			((TextView) findViewById(R.id.top_title)).setText("编辑回款");
		} else {
			((TextView) findViewById(R.id.top_title)).setText("新增回款");
		}
		//设置按钮切换
		isInvoiceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The invoice flag is written straight into the record on each toggle, so saveData
				// never reads the toggle itself.
				if (isInvoiceBtn.isChecked()) {
					mChanceLocus.setIsInvoice(1);
				} else {
					mChanceLocus.setIsInvoice(0);
				}
			}
		});

		// These customer and contract rows are only made visible in add mode with shortCut == 1.
		llSelectClient = (LinearLayout) findViewById(R.id.ll_select_client);
		tvClient = (TextView) findViewById(R.id.tv_add_contact_client);
		lineclient = findViewById(R.id.view_line_client);
		tvClient.setOnClickListener(this);

		llSelectAgreement = (LinearLayout) findViewById(R.id.ll_select_agreement);
		tvAgreement = (TextView) findViewById(R.id.tv_agreement);
		lineAgreement = findViewById(R.id.view_line_agreement);
		tvAgreement.setOnClickListener(this);
	}

	private void initDate() {
		//获取日期
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, hence the +1.
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// For example, month 3 and day 7 give a string ending in "-3-7", which initPopupWindow
		// later splits back into numbers.
		mStartTime = mYear + "-" + mMonth + "-" + mDay;//设置为年-月-日格式
		dataTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");

		// The logged-in name and employee id come from SharedPreferencesConfig and become the
		// default responsible person.
		String userName = (String) SharedPreferencesConfig
				.config(context).get("LOGINNAME");
		String empid = (String) SharedPreferencesConfig.config(context)
				.get("EMPID");
		mChanceLocus.setEmpName(userName);//责任人
		mChanceLocus.setEmpId(empid);
		empIdTV.setText(userName);
		// The tag keeps the employee id alongside the displayed name.
		empIdTV.setTag(empid);
	}

	
	/**
	 * 判断页面是否可编辑
	 * 
	 * @param status  "2"只读  "1"金额不可编辑  其它全部可编辑
	 */
	private void isCompile(String status) {

		// status must be non-null; onCreate always passes the extra or "3".
		if (status.equals("2")) {
			// 只读
			isInvoiceBtn.setEnabled(false);

			dataTV.setEnabled(false);

			descriptionET.setEnabled(false);

			periodTV.setEnabled(false);

			empIdTV.setEnabled(false);

			paymentMethodTV.setEnabled(false);

			moneyET.setEnabled(false);

			descriptionET.setEnabled(false);
		} else if (status.equals("1")) {
			isInvoiceBtn.setEnabled(true);
			//日期
			dataTV.setEnabled(true);
			descriptionET.setEnabled(true);
			periodTV.setEnabled(true);
			empIdTV.setEnabled(true);
			paymentMethodTV.setEnabled(true);
			// Status "1" differs from full edit only in that the amount is locked.
			moneyET.setEnabled(false);
			descriptionET.setEnabled(true);
			
		} else {
			isInvoiceBtn.setEnabled(true);
			//日期
			dataTV.setEnabled(true);
			descriptionET.setEnabled(true);
			periodTV.setEnabled(true);
			empIdTV.setEnabled(true);
			paymentMethodTV.setEnabled(true);
			moneyET.setEnabled(true);
			descriptionET.setEnabled(true);
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_collect_DataTextview:
			initPopupWindow();
			// initPopupWindow must run first, because it creates popWindow on first use and dims
			// the window.
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.add_collect_empIdTV:
			Intent intentp = new Intent(context,MemoPartnerActivity.class);
			intentp.putExtra("mode", 1);
			// The request code lets onActivityResult tell the partner result apart from the
			// customer and contract results.
			startActivityForResult(intentp, ADD_CUS_DETA_PARTNER_EMP_FLG);
			break;
		case R.id.add_collect_paymentMethodTV:
			closeKeyboard();
			initStagePopupWindow(0);
			paymentMethodPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.add_collect_period:
			closeKeyboard();
			initStagePopupWindow(1);
			periodPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.top_lef:
			finish();
			break;
		case R.id.top_ref:
			// The checks run in order: network, then amount, then contract. Each failure toasts
			// and returns before the dialog is shown.
			if (!NetWorkAvailable.isNetworkAvailable(context)) {
				Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
				return;
			}

			// Only an empty amount is rejected; other text passes and is only stripped of commas
			// in saveData.
			if (moneyET.getText().toString().equals("")) {
				Toast.makeText(this, "金额不能为空！", Toast.LENGTH_LONG).show();
				return;
			}
			if (shortCut == 1 && TextUtils.isEmpty(tvAgreement.getText())) {
				Toast.makeText(this, "请选择合同！", Toast.LENGTH_LONG).show();
				return;
			}
			lodingDiaog.show();
			saveData();
			break;
		case R.id.tv_add_contact_client:
			//选择客户的方法
			Intent intentClient = new Intent(context, SelectCustomerActivity.class);
			startActivityForResult(intentClient, ADD_CLIENT);
			break;
		case R.id.tv_agreement:
			//选择合同的方法
			Intent intentAgreement = new Intent(context, SelectAgreementActivity.class);
			// clientId is "" if neither a customer nor a contract has been picked yet.
			intentAgreement.putExtra("clientId", clientId);
			startActivityForResult(intentAgreement, ADD_AGREEMENT);
			break;
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		StrUtil.closeInputFromWindow(this);
	}

	/**
	 * Request codes for the three child activities launched from onClick.
	 */
	public static final int ADD_CUS_DETA_PARTNER_EMP_FLG = 130;
	public static final int ADD_CLIENT = 110;
	public static final int ADD_AGREEMENT = 120;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled child activity leaves the form
		// unchanged.
		if (requestCode == ADD_CUS_DETA_PARTNER_EMP_FLG && resultCode == RESULT_OK) {

			@SuppressWarnings("unchecked")
			List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
			String id = "";
			String name = "";
			// Ids and names are concatenated in list order with no separator; a one-partner list
			// yields exactly that partner's id and name.
			for (Partner partner : list) {
				id += partner.getId();
				name += partner.getName();
			}
			mChanceLocus.setEmpId(id);
			empIdTV.setText(name);
			empIdTV.setTag(id);

		} else if (requestCode == ADD_CLIENT && resultCode == RESULT_OK) {
			SaleClient saleClient = (SaleClient) data.getSerializableExtra("sale");
			// Picking a customer clears the contract id and title, so a contract chosen under the
			// previous customer is not kept.
			clientId = "" + saleClient.getClientId();
			tvClient.setText(saleClient.getClientName());
			mChanceLocus.setContractId("");
			tvAgreement.setText("");
		} else if (requestCode == ADD_AGREEMENT && resultCode == RESULT_OK) {
			// Picking a contract also sets the customer from that contract, keeping both rows
			// consistent.
			AgreementEntity entity = (AgreementEntity) data.getSerializableExtra("agreement");
			mChanceLocus.setContractId(entity.getId());
			tvAgreement.setText(entity.getTitle());
			clientId = entity.getCustomId();
			tvClient.setText(entity.getCustomName());
		}
	}

	/**
	 * 保存回款
	 */
	private void saveData() {
		// Thousands separators are removed, e.g. "1,200.50" becomes "1200.50".
		String amount = moneyET.getText().toString().replaceAll(",", "");
		
		String description = descriptionET.getText().toString();
		//新增和编辑共用一个接口
		AgreementApi.addCollectLocus(isAdd, mChanceLocus, amount,
				mStartTime, description).execute(
						this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {

				@Override
				public void onError(Call call, Exception e, int id) {
					lodingDiaog.cancel();
					ToastUtil.showToast(AddCollectLocusActivity.this, "网络不可用");
				}

				@Override
				public void onResponse(BaseBean response, int id) {
					lodingDiaog.cancel();
					// Return code 0 means success; both branches refresh listeners and close, but
					// only add shows a toast. Any other code shows the server's message and keeps
					// the form open.
					if (response.getReturnCode() == 0) {
						if (isAdd) {
							ToastUtil.showToast(AddCollectLocusActivity.this, "新增成功");
							//页面刷新
							EventBus.getDefault().post(new AgreementMessageEvent("AddCollectLocusActivity"));
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							EventBus.getDefault().post(new AgreementMessageEvent("AddCollectLocusActivity"));
							setResult(Activity.RESULT_OK);
							finish();
						}
					} else {
						ToastUtil.showToast(AddCollectLocusActivity.this, response.getReturnMessage());
					}
				}

		});
	}

	/**
	 * The popup is built only once, so mStartTime is parsed only on the first open. Later opens
	 * show the picker in the state it was left in.
	 */
	private void initPopupWindow() {
		if (null == popWindow) {
			LinearLayout contentView = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.memo_time_select_dia, null);
			final TextView textView = (TextView) contentView
					.findViewById(R.id.textView1);
			final DatePicker datePicker = (DatePicker) contentView
					.findViewById(R.id.datePicker);
			final TimePicker timePicker = (TimePicker) contentView
					.findViewById(R.id.timePicker);
			timePicker.setVisibility(View.GONE);
			// 解决数据选择会弹出软键盘的问题
			datePicker
					.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

			// mStartTime must hold three dash-separated integers, otherwise Integer.valueOf
			// throws.
			String[] str = mStartTime.split("-");
			mYear = Integer.valueOf(str[0]);
			mMonth = Integer.valueOf(str[1]);
			mDay = Integer.valueOf(str[2]);

			textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");

			// DatePicker months are 0-based, so the stored 1-based month is reduced by one.
			datePicker.init(mYear, mMonth - 1, mDay,
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Scrolling the picker updates only these fields and the preview
							// label. mStartTime changes only when the confirm button below is
							// pressed.
							mYear = year;
							mMonth = monthOfYear + 1;
							mDay = dayOfMonth;

							textView.setText(mYear + "年" + mMonth + "月" + mDay
									+ "日");
						}
					});

			View time_button1 = contentView
					.findViewById(R.id.time_button1);
			// This button closes without committing, yet mYear, mMonth and mDay keep the scrolled
			// values.
			time_button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popWindow.dismiss();
				}
			});

			View time_button2 = contentView
					.findViewById(R.id.time_button2);
			time_button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//修改控件文字
					dataTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
					//设置开始时间
					mStartTime = mYear + "-" + mMonth + "-" + mDay;
					popWindow.dismiss();
				}
			});

			popWindow = new PopupWindow(contentView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A non-null background lets outside touches dismiss the popup on older platform
			// versions.
			popWindow.setBackgroundDrawable(new ColorDrawable(0));

			popWindow.setOutsideTouchable(true);
			popWindow.setTouchable(true);
			// 使其聚集
			popWindow.setFocusable(true);
			// Dismissing by any path restores full window opacity.
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
		}
		// The window is dimmed on every open, not only on creation.
		backgroundAlpha(0.5f);
	}

	
	/**
	 * Sets the activity window's alpha: 0.5 dims it behind a popup, and 1 restores it.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}	

	/**
	 * type 0 builds the payment-method popup and type 1 the period popup, each only once. && binds
	 * tighter than ||, so each null check pairs with its own type.
	 */
	private void initStagePopupWindow(int type) {
		if (type == 0 && paymentMethodPopWindow == null || type == 1
				&& periodPopWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			LinearLayout contentView = (LinearLayout) inflater.inflate(
					R.layout.opportunity_stage_dia, null);

			final ListView listView = (ListView) contentView
					.findViewById(R.id.listView1);

			if (type == 0) {
				final AgreementPayMethodListAdpate adpate = new AgreementPayMethodListAdpate(
						context);
				// Payment methods come from the BaseData singleton, the same source
				// setPaymentMethod uses.
				adpate.setLocusList(BaseData.getInstance(context)
						.getPaymentMethodList());
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						PaymentMethodEntity entity = adpate
								.getItem(arg2);
						// The entity label is stored as the method code and its name as the
						// display description.
						mChanceLocus.setPaymentMethod(entity
								.getLabel());
						mChanceLocus.setPaymentMethodDesc(entity
								.getName());
						paymentMethodTV.setText(entity
								.getName());
						paymentMethodPopWindow.dismiss();
					}
				});
			} else if (type == 1) {
				final AgreementPayMethodListAdpate adpate = new AgreementPayMethodListAdpate(
						context);
				adpate.setLocusList(getPeriodList());
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						PaymentMethodEntity entity = adpate
								.getItem(arg2);
						// The period id is the number as a string, from "1" to "24", per
						// getPeriodList.
						mChanceLocus.setPeriod(entity
								.getId());
						mChanceLocus.setPeriodStr(entity.getName());

						periodTV.setText(entity.getName());
						periodPopWindow.dismiss();
					}
				});
			}

			// The popup is one third of the screen height tall, so the list scrolls.
			PopupWindow popWindowChance = new PopupWindow(contentView,
					LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(
							context).y / 3);

			popWindowChance.setBackgroundDrawable(new ColorDrawable(0));
			// Outside touches do not dismiss it; choosing an item does, and so can the back key,
			// since the popup is focusable.
			popWindowChance.setOutsideTouchable(false);
			popWindowChance.setTouchable(true);
			// 使其聚集
			popWindowChance.setFocusable(true);

			popWindowChance.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});

			// The built popup is stored in the field for its type, so later calls skip
			// construction.
			if (type == 0) {
				paymentMethodPopWindow = popWindowChance;
			} else if (type == 1) {
				periodPopWindow = popWindowChance;
			}
		}

		backgroundAlpha(0.5f);
	}

	/**
	 * Builds 24 entries, with ids "1" to "24" and names like "3期".
	 */
	private List<PaymentMethodEntity> getPeriodList() {
		List<PaymentMethodEntity> list = new ArrayList<PaymentMethodEntity>();
		for (int i = 1; i < 25; i++) {
			PaymentMethodEntity locus = new PaymentMethodEntity();
			locus.setId(i + "");
			locus.setName(i + "期");
			list.add(locus);
		}
		return list;
	}

	/**
	 * The first entry whose isDefault is "1" wins and is also shown in the text view. If none is
	 * the default, the first list entry is stored only on the record, not shown. An empty list
	 * leaves the method unset.
	 */
	private void setPaymentMethod() {
		List<PaymentMethodEntity> paymentMethodList = BaseData
				.getInstance(context).getPaymentMethodList();
		for (PaymentMethodEntity entity : paymentMethodList) {
			// getIsDefault() must be non-null for every entry checked, or equals throws.
			if (entity.getIsDefault().equals("1")) {
				// 有默认
				paymentMethodTV.setText(entity.getName());
				mChanceLocus.setPaymentMethod(entity.getLabel());
				mChanceLocus.setPaymentMethodDesc(entity.getName());
				return;
			}
		}

		if (mChanceLocus.getPaymentMethod() == null
				&& paymentMethodList.size() > 0) {
			mChanceLocus
					.setPaymentMethod(paymentMethodList.get(0).getLabel());
			mChanceLocus.setPaymentMethodDesc(paymentMethodList.get(0).getName());
		}
	}
}
