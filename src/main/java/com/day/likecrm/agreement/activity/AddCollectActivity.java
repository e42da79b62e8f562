/*
 * Screen for creating or editing a collection plan for a contract. onCreate reads the isAdd and
 * saleChanceId extras. In edit mode it copies a serialized ReceivingPlan into the views; in add
 * mode it starts a new plan at period 1, today's date and the logged-in user as owner. A date
 * popup, a 1–24 period popup and the partner picker screen write their choices into mChanceLocus,
 * mStartTime and the views. Save checks the network and the amount, then saveData posts the plan;
 * on success it broadcasts an AgreementMessageEvent, sets RESULT_OK and finishes.
 */
package com.day.likecrm.agreement.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import com.day.likecrm.R;
import com.day.likecrm.agreement.adpate.AgreementPayMethodListAdpate;
import com.day.likecrm.agreement.api.AgreementApi;
import com.day.likecrm.agreement.entity.CollectEntity;
import com.day.likecrm.agreement.entity.ReceivingPlan;
import com.day.likecrm.agreement.event.AgreementMessageEvent;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.PaymentMethodEntity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCollectActivity extends BaseActivity implements View.OnClickListener {
	private Context context;

	private EditText moneyET;
	private EditText descriptionET;
	private TextView empIdTV;
	private TextView dataTV;
	private TextView periodTV;
	/**
	 * 时间选择框
	 */
	private PopupWindow popWindow;
	/**
	 * 期数选择框
	 */
	private PopupWindow periodPopWindow;

	/**
	 * Selected date parts. mMonth is 1-based (1–12), while Calendar.MONTH and DatePicker count
	 * months from 0.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * 选择负责人请求码
	 */
	public static final int ADD_CUS_DETA_PARTNER_EMP_FLG = 130;

	/**
	 * Plan date sent to the server. In add mode it is year, month and day joined with "-"; in edit
	 * mode it is the first 10 characters of planDate. initPopupWindow splits it back on "-".
	 */
	private String mStartTime;

	// proDialog
	private ShowRoundProcessDialog lodingDiaog;

	private String mrReturnMessage = "";

	/**
	 * Selects add or edit mode for the whole screen: the title, the starting values, which id
	 * field is sent and the success toast. It stays in add mode when the extra is missing.
	 */
	private boolean isAdd = true;

	/**
	 * Plan being built or edited. The period and owner chosen in the popups and on the partner
	 * screen are held here until saveData reads them.
	 */
	private ReceivingPlan mChanceLocus;

	private String saleChanceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_collect_record);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		context = this;
		saleChanceId = getIntent().getStringExtra("saleChanceId");
		isAdd = getIntent().getBooleanExtra("isAdd", true);

		lodingDiaog = new ShowRoundProcessDialog(context);
		initView();
		// Edit mode needs the serialized plan under "ChanceLocus"; setViewValue reads it and its
		// planDate straight away.
		if (!isAdd) {
			mChanceLocus = (ReceivingPlan) getIntent().getSerializableExtra("ChanceLocus");
			setViewValue();
		} else {
			// Add-mode defaults: the contract comes from the extra and the period is "1", then
			// initDate fills in today's date and the current user.
			mChanceLocus = new ReceivingPlan();
			mChanceLocus.setContractId(saleChanceId);
			mChanceLocus.setPeriod("1");
			periodTV.setText("1期");
			initDate();
		}

	}

	private void setViewValue() {
		// Only the first 10 characters of planDate are kept, so a planDate shorter than that
		// throws StringIndexOutOfBoundsException.
		mStartTime = mChanceLocus.getPlanDate().substring(0, 10);
		moneyET.setText(mChanceLocus.getPlanAmount());
		descriptionET.setText(mChanceLocus.getDescription());
		dataTV.setText(mStartTime);
		periodTV.setText(mChanceLocus.getPeriodStr());
		empIdTV.setText(mChanceLocus.getEmpName());
	}

	private void initView() {
		findViewById(R.id.top_lef).setOnClickListener(this);
		findViewById(R.id.top_ref).setOnClickListener(this);
		moneyET = (EditText) findViewById(R.id.add_collect_record_moneyEditText);
		descriptionET = (EditText) findViewById(R.id.add_collect_record_description);
		dataTV = (TextView) findViewById(R.id.add_collect_record_DataTextview);
		periodTV = (TextView) findViewById(R.id.add_collect_record_period);
		empIdTV = (TextView) findViewById(R.id.add_collect_record_empIdTV);
		dataTV.setOnClickListener(this);
		descriptionET.setOnClickListener(this);
		periodTV.setOnClickListener(this);
		empIdTV.setOnClickListener(this);
		if (!isAdd)
			((TextView) findViewById(R.id.top_title)).setText("编辑回款计划");
		else
			((TextView) findViewById(R.id.top_title)).setText("新增回款计划");

	}

	private void initDate() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);//获取当前年份
		// Calendar.MONTH counts from 0, so January reads 0 and the +1 makes it 1.
		mMonth = c.get(Calendar.MONTH) + 1;//获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
		// Month and day are not zero-padded here, so month 3 gives "-3-" rather than "-03-".
		mStartTime = mYear + "-" + mMonth + "-" + mDay;
		dataTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		// The owner defaults to the user whose name and id are stored under LOGINNAME and EMPID.
		String userName = (String) SharedPreferencesConfig.config(context).get("LOGINNAME");
		String empid = (String) SharedPreferencesConfig.config(context).get("EMPID");
		mChanceLocus.setEmpName(userName);
		mChanceLocus.setEmpId(empid);
		empIdTV.setText(userName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_lef:
				finish();
				break;
			case R.id.top_ref:
				// Nothing is sent offline; this check returns before the amount is looked at.
				if (!NetWorkAvailable.isNetworkAvailable(context)) {
					Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only an empty amount is rejected; any other text, numeric or not, goes on to
				// saveData.
				if (moneyET.getText().toString().equals("")) {
					Toast.makeText(this, "应收不能为空！", Toast.LENGTH_LONG).show();
				} else {
					saveData();
					// The loading dialog opens after the request is started; both callbacks cancel
					// it.
					lodingDiaog.show();
				}
				break;
			case R.id.add_collect_record_empIdTV:
				Intent intentp = new Intent(context, MemoPartnerActivity.class);
				intentp.putExtra("mode", 1);
				startActivityForResult(intentp, ADD_CUS_DETA_PARTNER_EMP_FLG);
				break;
			case R.id.add_collect_record_period:
				// The keyboard is closed first so it does not cover the centred period list.
				closeKeyboard();
				initStagePopupWindow();
				periodPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.add_collect_record_DataTextview:
				initPopupWindow();
				popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StrUtil.closeInputFromWindow(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_CUS_DETA_PARTNER_EMP_FLG && resultCode == RESULT_OK) {
			List<Partner> partnerEmpList = (List<Partner>) data.getSerializableExtra("partner");
			String empIds = "";
			String empNames = "";
			// The ids and names of all selected partners are appended with nothing between them.
			// With one partner selected, these are just that partner's id and name.
			for (Partner emp : partnerEmpList) {
				empIds += emp.getId();
				empNames += emp.getName();
			}
			// Only the id goes into the plan; the names are shown in the label but not stored in
			// mChanceLocus.
			mChanceLocus.setEmpId(empIds);
			empIdTV.setText(empNames);
		}
	}

	private void saveData() {
		CollectEntity searchObj = new CollectEntity();
		// A new plan is tied to its contract by contractId, while an existing plan is addressed by
		// its own id. The other field stays unset.
		if (isAdd)
			searchObj.setContractId(mChanceLocus.getContractId());
		else {
			searchObj.setId(mChanceLocus.getId());
		}

		searchObj.setPeriod(mChanceLocus.getPeriod());
		searchObj.setPlanAmount(moneyET.getText().toString());
		searchObj.setPlanDate(mStartTime);
		searchObj.setPeriod(mChanceLocus.getPeriod());
		searchObj.setEmpId(mChanceLocus.getEmpId());
		searchObj.setDescription(descriptionET.getText().toString());
		// isAdd is passed on to addCollect along with the filled entity. Replies arrive in the
		// callback below, which runs against this activity.
		AgreementApi.addCollect(isAdd, searchObj).execute(AddCollectActivity.this, new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				lodingDiaog.cancel();
				Toast.makeText(AddCollectActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				lodingDiaog.cancel();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// returnCode 0 means success. Any other code shows the server's returnMessage,
					// read into a local that hides the field of the same name.
					int returnCode = jsonObject.getInt("returnCode");
					String mrReturnMessage = jsonObject.getString("returnMessage");
					if (returnCode == 0) {
						if (isAdd) {
							Toast.makeText(AddCollectActivity.this, "新增成功", Toast.LENGTH_LONG).show();
							// The event tells listening screens that the plan list changed;
							// RESULT_OK reaches a caller that used startActivityForResult.
							EventBus.getDefault().post(new AgreementMessageEvent("AddCollectActivity"));
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(AddCollectActivity.this, "编辑成功", Toast.LENGTH_LONG).show();
							EventBus.getDefault().post(new AgreementMessageEvent("AddCollectActivity"));
							setResult(RESULT_OK);
							finish();
						}
					} else {
						Toast.makeText(AddCollectActivity.this, mrReturnMessage, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 日期选择框
	 */
	private void initPopupWindow() {
		// The popup is built only once and reused, so on later opens the picker shows the date it
		// last held.
		if (popWindow == null) {
			LinearLayout parent = (LinearLayout) getLayoutInflater().inflate(R.layout.memo_time_select_dia, null);
			final TextView textView = (TextView) parent.findViewById(R.id.textView1);
			final DatePicker datePicker = (DatePicker) parent.findViewById(R.id.datePicker);
			/* 只选择日期，隐藏TimePicker组件 */
			TimePicker timePicker = (TimePicker) parent.findViewById(R.id.timePicker);
			timePicker.setVisibility(View.GONE);
			//初始化DatePicker组件
			datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			// mStartTime must hold three numeric parts separated by "-", or Integer.valueOf
			// throws.
			String[] str = mStartTime.split("-");
			mYear = Integer.valueOf(str[0]);
			mMonth = Integer.valueOf(str[1]);
			mDay = Integer.valueOf(str[2]);
			textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
			// DatePicker months count from 0, hence mMonth - 1 here and monthOfYear + 1 in the
			// listener.
			datePicker.init(mYear, mMonth - 1, mDay, new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The fields update on every picker change, before the user confirms.
					// Dismissing without confirming leaves them changed, while dataTV and
					// mStartTime keep the old date.
					mYear = year;
					mMonth = monthOfYear + 1;
					mDay = dayOfMonth;
					textView.setText(mYear + "年" + mMonth + "月" + mDay + "日");
				}

			});
			// Closes the popup without applying the picked date.
			parent.findViewById(R.id.time_button1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popWindow.dismiss();
				}
			});
			// Applies the picked date to the label and to mStartTime, in the same unpadded form as
			// initDate.
			parent.findViewById(R.id.time_button2).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dataTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
					mStartTime = mYear + "-" + mMonth + "-" + mDay;
					popWindow.dismiss();
				}
			});
			popWindow = new PopupWindow(parent, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			popWindow.setBackgroundDrawable(new ColorDrawable(0));
			popWindow.setOutsideTouchable(true);
			popWindow.setTouchable(true);
			popWindow.setFocusable(true);
			// However the popup closes, by button or by an outside touch, full window opacity is
			// restored after the dimming below.
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
		}
		// This runs on every open, not just the first, so the window dims each time the popup is
		// shown.
		backgroundAlpha(0.5f);
	}

	/**
	 * 设置屏幕透明度
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 初始化期数选择框
	 */
	private void initStagePopupWindow() {
		if (periodPopWindow == null) {
			LinearLayout lodingView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.opportunity_stage_dia,
					null);
			ListView londing_listView = (ListView) lodingView.findViewById(R.id.listView1);
			final AgreementPayMethodListAdpate adpate = new AgreementPayMethodListAdpate(context);

			adpate.setLocusList(getPeriodList());
			londing_listView.setAdapter(adpate);
			londing_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					PaymentMethodEntity item = adpate.getItem(position);
					// saveData sends the period id, "1" to "24"; the name such as "3期" is only
					// shown on screen.
					mChanceLocus.setPeriod(item.getId());
					mChanceLocus.setPeriodStr(item.getName());
					periodTV.setText(item.getName());
					periodPopWindow.dismiss();
				}
			});

			PopupWindow parent = new PopupWindow(lodingView, WindowManager.LayoutParams.WRAP_CONTENT,
					StrUtil.getScreenSize(context).y / (3));
			parent.setBackgroundDrawable(new ColorDrawable(0));
			// Touches outside do not close this popup; choosing an item dismisses it.
			parent.setOutsideTouchable(false);
			parent.setTouchable(true);
			//获得焦点
			parent.setFocusable(true);
			parent.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			periodPopWindow = parent;
		}
		backgroundAlpha(0.5f);
	}

	/**
	 * Builds 24 options for i from 1 to 24. Each id is the number as text, and each name is the
	 * number followed by 期.
	 */
	private List<PaymentMethodEntity> getPeriodList() {
		List<PaymentMethodEntity> list = new ArrayList<>();
		for (int i = 1; i < 25; i++) {
			PaymentMethodEntity paymentMethodEntity = new PaymentMethodEntity();
			paymentMethodEntity.setId(i + "");
			paymentMethodEntity.setName(i + "期");
			list.add(paymentMethodEntity);
		}
		return list;
	}
}
