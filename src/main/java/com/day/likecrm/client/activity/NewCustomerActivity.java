/*
 * Runs the form screen for adding a customer and sends it to the server. initView binds the
 * fields, preselects each picker from base data and draws a fill-in progress bar that getMun
 * recomputes after every edit or pick. On submit, getViewValue copies the form into a SaleClient
 * and onClick checks it. getJWDByAddress then geocodes the address and only afterwards calls
 * addCus with the coordinates. A good reply posts events and returns the new id to the caller. The
 * loading dialog opened before geocoding is closed on every path that finishes that chain.
 */
package com.day.likecrm.client.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.day.likecrm.R;
import com.day.likecrm.client.api.ClientApi;
import com.day.likecrm.client.bean.ReturnData;
import com.day.likecrm.client.event.AddContactsEvent;
import com.day.likecrm.client.event.RefreshClientEvent;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.OkHttpUtils;
import com.day.likecrm.okhttp.builder.PostFormBuilder;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.opensea.activity.ProvinceActivity;
import com.day.likecrm.opensea.entity.SelectEntity;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each picker TextView holds the chosen item's name as its text and that item's id as its tag, and
 * the tag is what gets submitted. The five popups are created lazily, one per picker, and then
 * reused.
 */
public class NewCustomerActivity extends BaseActivity implements View.OnClickListener {
	private TextView cus_grade, cus_state, cus_source, cus_industry, cus_scale;
	private TextView tvPercent;
	private EditText add_customer_nick, add_customer_address, add_customer_name, add_customer_intnt, etAddRemarks,
			add_mail_intnt, poneET;
	private LinearLayout top_ref;
	private PopupWindow stagePopWindow, leavePopWindow, sourcePopWindow, industryPopWindow, scalePopWindow;
	private ProgressBar pbBar;
	/**
	 * These fields are written by getViewValue on each snapshot; only the SaleClient built there
	 * is sent.
	 */
	private String cuname, intnt, area, remark;
	private SaleClient sale;
	private TextView tv_ares;
	/**
	 * Stays null until an area comes back from ProvinceActivity; while null, getViewValue sets no
	 * province, city or area id.
	 */
	private SelectEntity select = null;
	/**
	 * Request codes that onActivityResult uses to tell the owner picker, the follower picker and
	 * the area picker apart.
	 */
	private final int CHOOSE_USER = 100;
	private final int CHOOSE_USER_FOLLOW = 200;
	private final int CHOOSE_AREA = 101;
	private View view_principal, view_partlist, view_ares;
	private TextView tv_principal, tv_partlist;
	/**
	 * The first and second comma-separated parts of the geocoded location; they stay "" if no
	 * geocode has succeeded and are sent as-is by addCus.
	 */
	private String la = "", laout = "";
	/**
	 * Province and city names taken from the geocode reply, sent in place of anything the user
	 * picked.
	 */
	private String province = "", city = "";
	/**
	 * Chosen follower ids, each followed by a comma, for example "12,34,"; the string is also
	 * passed back to the picker as the current selection.
	 */
	private String followIds = "";
	/**
	 * Owner employee id; starts as the logged-in user's EMPID and is replaced by the owner picker.
	 */
	private String contactsId = "";
	private ShowRoundProcessDialog loginDiaog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before getViewValue, because getViewValue reads the views that
		// initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		initView();
		getViewValue();
	}

	/**
	 * Builds a fresh SaleClient from the current form every call, so calling it again on submit
	 * picks up the latest edits. Picker ids come from view tags through string concatenation; a
	 * tag never set would therefore be sent as the text "null".
	 */
	private void getViewValue() {
		sale = new SaleClient();
		cuname = "" + add_customer_name.getText();
		intnt = "" + add_customer_intnt.getText();
		area = "" + add_customer_address.getText();
		sale.setClientAddress(area);
		sale.setClientName(cuname);
		remark = "" + etAddRemarks.getText();
		sale.setShortName("" + add_customer_nick.getText());
		sale.setEmail("" + add_mail_intnt.getText());
		sale.setCellPhone("" + poneET.getText());
		sale.setClientUrl(intnt);
		sale.setClientMark(remark);
		sale.setLeaveIdStr("" + cus_grade.getTag());
		sale.setStateIdStr("" + cus_state.getTag());
		sale.setCustomerSourceIdStr("" + cus_source.getTag());
		sale.setIndustryIdStr("" + cus_industry.getTag());
		sale.setStaffSizeIdStr("" + cus_scale.getTag());
		if (null != select) {
			// For these two province ids only the province id is stored; any other selection also
			// carries city and area ids.
			if (select.getProvinceId().equals("81000") || select.getProvinceId().equals("82000")) {
				sale.setProvinceId(select.getProvinceId());
			} else {
				sale.setProvinceId(select.getProvinceId());
				sale.setCityId(select.getCityId());
				sale.setAreaId(select.getAreaId());
			}
		}
	}

	/**
	 * Binds every view and sets the remarks limit to 200 characters. It fills the owner from the
	 * stored login, adds the progress watcher to each input and preselects the pickers. It then
	 * draws the first progress value so that the defaults already count.
	 */
	private void initView() {
		loginDiaog = new ShowRoundProcessDialog(NewCustomerActivity.this);

		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("新增客户");
		cus_grade = (TextView) findViewById(R.id.cus_grade);
		cus_grade.setOnClickListener(this);
		cus_state = (TextView) findViewById(R.id.cus_state);
		cus_state.setOnClickListener(this);
		cus_source = (TextView) findViewById(R.id.cus_source);
		cus_source.setOnClickListener(this);
		cus_industry = (TextView) findViewById(R.id.cus_industry);
		cus_industry.setOnClickListener(this);
		cus_scale = (TextView) findViewById(R.id.cus_scale);
		cus_scale.setOnClickListener(this);
		add_customer_nick = (EditText) findViewById(R.id.add_customer_nick);
		add_customer_address = (EditText) findViewById(R.id.add_customer_address);
		add_customer_name = (EditText) findViewById(R.id.add_customer_name);
		add_customer_intnt = (EditText) findViewById(R.id.add_customer_intnt);
		etAddRemarks = (EditText) findViewById(R.id.et_add_remarks);
		add_mail_intnt = (EditText) findViewById(R.id.add_mail_intnt);
		poneET = (EditText) findViewById(R.id.add_customer_pone);
		top_ref = (LinearLayout) findViewById(R.id.top_ref);
		top_ref.setOnClickListener(this);
		tv_principal = (TextView) findViewById(R.id.tv_principal);
		view_principal = findViewById(R.id.view_principal);
		view_principal.setOnClickListener(this);
		// 参与人
		tv_partlist = (TextView) findViewById(R.id.tv_partlist);
		view_partlist = findViewById(R.id.view_partlist);
		view_partlist.setOnClickListener(this);
		tv_ares = (TextView) findViewById(R.id.tv_areas);
		view_ares = findViewById(R.id.view_areas);
		view_ares.setOnClickListener(this);
		etAddRemarks.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
		// The owner starts as the logged-in user, so submitting without opening the owner picker
		// assigns the customer to oneself.
		Map<String, String> config = SharedPreferencesConfig.config(NewCustomerActivity.this);
		String loginname = config.get("LOGINNAME");
		tv_principal.setText(loginname);
		contactsId = config.get("EMPID");
		add_customer_name.addTextChangedListener(new CustomerTextWatcher());
		add_customer_nick.addTextChangedListener(new CustomerTextWatcher());
		add_customer_nick.addTextChangedListener(new CustomerTextWatcher());
		add_customer_address.addTextChangedListener(new CustomerTextWatcher());
		add_customer_intnt.addTextChangedListener(new CustomerTextWatcher());
		poneET.addTextChangedListener(new CustomerTextWatcher());
		add_mail_intnt.addTextChangedListener(new CustomerTextWatcher());
		etAddRemarks.addTextChangedListener(new CustomerTextWatcher());
		pbBar = findViewById(R.id.pb_bar);
		tvPercent = findViewById(R.id.tv_progress_percent);

		// These must run before getMun below, otherwise the first progress value would ignore the
		// preselected picker values.
		setCustomStatus();
		setCustomLevel();
		setCustomSource();
		setIndustry();
		setStaffSize();

		getMun();
	}

	@Override
	public void onClick(View v) {
		// Picker clicks build their popup if needed and then show it, because initStagePopupWindow
		// only builds it and dims the window. Top_ref is the submit button. The other three cases
		// open selection screens whose results come back in onActivityResult.
		switch (v.getId()) {
		case R.id.cus_grade:
			initStagePopupWindow(1);
			leavePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.cus_industry:
			initStagePopupWindow(3);
			industryPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.cus_scale:
			initStagePopupWindow(4);
			scalePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.cus_source:
			initStagePopupWindow(2);
			sourcePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.cus_state:
			initStagePopupWindow(0);
			stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.top_ref:
			// The form is snapshotted again here so that the checks and the request use what is on
			// screen now.
			getViewValue();
			// Checks run in order and stop at the first failure. Only the short name is required;
			// the email is checked only when it is not blank.
			if (StringUtil.isBlank(sale.getShortName())) {
				ToastUtil.showToast(getBaseContext(), "请填写简称");
			} else if (sale.getClientName().trim().length() > 500) {
				ToastUtil.showToast(getBaseContext(), "全称长度最多为500位");
			} else if (sale.getShortName().trim().length() > 500) {
				ToastUtil.showToast(getBaseContext(), "简称长度最多为500位");
			} else if (sale.getNumber().trim().length() > 20) {
				ToastUtil.showToast(getBaseContext(), "编号长度最多为20位");
			} else if (sale.getClientUrl().trim().length() > 20) {
				ToastUtil.showToast(getBaseContext(), "网址长度最多为20位");
			} else if (!StringUtil.isBlank("" + sale.getEmail()) && !StringUtil.isEmail("" + sale.getEmail())) {
				Toast.makeText(getBaseContext(), "请填正确的邮箱", Toast.LENGTH_LONG).show();
			} else {
				// Passing the checks does not send the customer yet; the geocode reply triggers
				// addCus.
				getJWDByAddress(sale.getClientAddress());
			}
			break;
		case R.id.view_principal:
			Intent intentd = new Intent(NewCustomerActivity.this, MemoPartnerActivity.class);
			// The mode value selects how MemoPartnerActivity behaves. The reply is read as a list
			// of partners, of which only the last one is used.
			intentd.putExtra("mode", 7);
			startActivityForResult(intentd, CHOOSE_USER);
			break;
		case R.id.view_partlist:
			Intent partlist = new Intent(NewCustomerActivity.this, MemoPartnerActivity.class);
			partlist.putExtra("mode", 6);
			partlist.putExtra("selected", followIds);
			startActivityForResult(partlist, CHOOSE_USER_FOLLOW);
			break;
		case R.id.view_areas:
			Intent intent = new Intent(NewCustomerActivity.this, ProvinceActivity.class);
			startActivityForResult(intent, CHOOSE_AREA);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_USER && resultCode == RESULT_OK) {
			List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
			if (null != list && list.size() > 0) {
				// If several partners come back, the last one becomes the owner; an empty list
				// leaves the owner unchanged.
				String id = list.get(list.size() - 1).getId();
				String name = list.get(list.size() - 1).getName();
				tv_principal.setText(name);
				contactsId = id;
			}
		} else if (requestCode == CHOOSE_USER_FOLLOW && resultCode == RESULT_OK) {
			List<Partner> list = (List<Partner>) data.getSerializableExtra("partner");
			if (null == list) {
				return;
			}
			// Two partners with ids 12 and 34 give followIds "12,34,", while the label drops only
			// the final comma of the names. An empty list clears followIds but leaves the label as
			// it was, since name stays empty.
			String id = "";
			String name = "";
			for (Partner partner : list) {
				id += partner.getId() + ",";
				name += partner.getName() + ",";
			}
			this.followIds = id;
			if (!TextUtils.isEmpty(name)) {
				tv_partlist.setText(name.substring(0, name.length() - 1));
			}
		}
		if (requestCode == CHOOSE_AREA && resultCode == this.RESULT_OK) {
			// The chosen SelectEntity is kept for getViewValue, and its toString is what the area
			// label shows.
			select = (SelectEntity) data.getSerializableExtra("select");
			tv_ares.setText(select.toString());
		}
		getMun();
	}

	/**
	 * 添加用户信息
	 * 
	 * @param customerSourceId
	 *            客户来源
	 * @param industryId
	 *            行业
	 * @param staffSizeId
	 *            规模
	 * @param email
	 *            邮箱
	 * @param cellPone
	 *            电话
	 */
	private void addCus(final String name, final String shortName, final String address, final String url,
			final String customStatusId, final String customLevelId, String city, String province,
			final String ownerEmpId, final String followIds, final String description, final String customerSourceId,
			final String industryId, final String staffSizeId, final String email, final String cellPone,
			String provinceId, String cityId, String areaId) {
		// Fires the create request with the coordinates la and laout from the geocode step. Both
		// callbacks close the loading dialog opened in getJWDByAddress.
		ClientApi.addCus(name, shortName, address, url, customStatusId, customLevelId, city, province, ownerEmpId,
				followIds, description, customerSourceId, industryId, staffSizeId, email, cellPone, provinceId, cityId,
				areaId, la, laout).execute(NewCustomerActivity.this, new GenericsCallback<ReturnData>(new JsonGenericsSerializator()) {

			@Override
			public void onError(Call call, Exception e, int arg2) {
				loginDiaog.cancel();
				ToastUtil.showToast(getBaseContext(), "创建失败,网络超时");
			}

			@Override
			public void onResponse(ReturnData response, int arg2) {
				loginDiaog.cancel();
				// A return code of 0 means success, and the return data is then used as the new
				// customer's id.
				if (response.getReturnCode() == 0) {
					// Both events go out before finish, so listening screens can add the new
					// client and refresh their lists.
					EventBus.getDefault().post(new AddContactsEvent(response.getReturnData(), shortName));
					EventBus.getDefault().post(new RefreshClientEvent());
					ToastUtil.showToast(getBaseContext(), "新增成功");
					// 返回客户界面
					Intent intent = new Intent();
					// The caller started this screen for a result and receives the short name, not
					// the full name, along with the new id.
					intent.putExtra("clientName", shortName);
					intent.putExtra("clientId", response.getReturnData());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// Any other code keeps the screen open with the server's message, so the user
					// can correct the form and submit again.
					ToastUtil.showToast(getBaseContext(), response.getReturnMessage());
				}
			}
		});
	}

	/**
	 * First step of submitting: shows the loading dialog and sends the address to the geocode URL.
	 * On a reply it records the location, province and city, then calls addCus. If the request
	 * itself fails, the dialog closes and nothing is saved, with no message to the user.
	 */
	public void getJWDByAddress(String address) {
		this.loginDiaog.show();
		String addRessStr = address;
		String url = InterfaceConfig.GEOCODE_URL;
		// LinkedHashMap keeps the parameters in insertion order, address first and then key.
		Map<String, String> params = new LinkedHashMap<String, String>();// url的参数
		params.put("address", addRessStr);
		params.put("key", "YOUR_AMAP_KEY");
		((PostFormBuilder) OkHttpUtils.post().addHeader()).params(params).urlNot(url).build().execute(NewCustomerActivity.this, new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int arg2) {
				loginDiaog.cancel();
			}

			@Override
			public void onResponse(String response, int arg2) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					// Only status "1" with at least one geocode updates the location fields. Any
					// other reply still goes on to addCus with the values left over from earlier,
					// which are "" on the first attempt.
					if (status.equals("1")) {
						JSONArray array = jsonObject.getJSONArray("geocodes");
						if (array.length() > 0 && array.getJSONObject(0) != null) {
							String location = array.getJSONObject(0).getString("location");
							// getString renders a JSON array value as text, so an empty array
							// becomes "[]"; the replace turns that into an empty name.
							province = array.getJSONObject(0).getString("province").replace("[]", "");
							city = array.getJSONObject(0).getString("city").replace("[]", "");
							if (!StringUtil.isBlank(location)) {
								// With location "116.4,39.9", la becomes "116.4" and laout becomes
								// "39.9"; a location without a comma would throw here and land in
								// the catch.
								la = location.split(",")[0];
								laout = location.split(",")[1];
							}
						}
					}
					// This call is inside the try block, so a reply that can't be read skips the
					// add; the catch below then closes the dialog and tells the user.
					addCus(sale.getClientName(), sale.getShortName(), sale.getClientAddress(),
							sale.getClientUrl(), "" + sale.getStateIdStr(), "" + sale.getLeaveIdStr(), city,
							province, contactsId, followIds, sale.getClientMark(), sale.getCustomerSourceIdStr(),
							sale.getIndustryIdStr(), sale.getStaffSizeIdStr(), sale.getEmail(),
							sale.getCellPhone(), sale.getProvinceId() + "", sale.getCityId() + "",
							sale.getAreaId() + "");
				} catch (Exception e) {
					e.printStackTrace();
					loginDiaog.cancel();
					ToastUtil.showToast(getBaseContext(), "创建失败");
				}
			}
		});
	}

	/**
	 * 获取新增项目进度比
	 */
	private void getMun() {
		// Counts filled fields: the short name is the single required one, and twelve others are
		// optional. Source, industry and scale do not count while they show the "不选择" entry.
		int mustFinish = 0;
		int optionalFinish = 0;
		String clientName = add_customer_name.getText().toString();
		String shortName = add_customer_nick.getText().toString();
		String state = cus_state.getText().toString();
		String source = cus_source.getText().toString();
		String leave = cus_grade.getText().toString();
		String industry = cus_industry.getText().toString();
		String scale = cus_scale.getText().toString();
		String ares = tv_ares.getText().toString();
		String address = add_customer_address.getText().toString();
		String heomepage = add_customer_intnt.getText().toString();
		String phone = poneET.getText().toString();
		String email = add_mail_intnt.getText().toString();
		String remark = etAddRemarks.getText().toString();
		if (!TextUtils.isEmpty(clientName)) {
			optionalFinish += 1;
		}
		if (!TextUtils.isEmpty(shortName)) {
			mustFinish += 1;
		}
		if (!TextUtils.isEmpty(state)) {
			optionalFinish += 1;
		}
		if (!TextUtils.isEmpty(source) && !source.equals("不选择")) {
			optionalFinish += 1;
		}
		if (!TextUtils.isEmpty(leave)) {
			optionalFinish += 1;
		}
		if (!TextUtils.isEmpty(industry) && !industry.equals("不选择")) {
			optionalFinish += 1;
		}
		if (!TextUtils.isEmpty(scale) && !scale.equals("不选择")) {
			optionalFinish += 1;
		}
		if (!TextUtils.isEmpty(ares)) {
			optionalFinish += 1;
		}
		if (!TextUtils.isEmpty(address)) {
			optionalFinish += 1;
		}
		if (!TextUtils.isEmpty(heomepage)) {
			optionalFinish += 1;
		}
		if (!TextUtils.isEmpty(phone)) {
			optionalFinish += 1;
		}
		if (!TextUtils.isEmpty(email)) {
			optionalFinish += 1;
		}
		if (!TextUtils.isEmpty(remark)) {
			optionalFinish += 1;
		}
		// 进度值
		float result = 0.0f;
		// 1 and 12 are the number of required and optional fields counted above. With the short
		// name filled and 6 optional fields filled, the result is 100*(2+6)/14 = 57.14, rounded up
		// to 58; without the short name, 6 optional fields give 42.86, rounded down to 42.
		result = calculateWithRequiredNum(1, 12, mustFinish, optionalFinish);
		// Color bands: below 50 uses one drawable, above 80 another, and 50 to 80 inclusive a
		// third.
		if (result < 50.0f) {
			pbBar.setProgressDrawable(FeedbackAPI.mContext.getResources().getDrawable(R.drawable.progress_drawable_less_50));
		} else if (result > 80.0f) {
			pbBar.setProgressDrawable(FeedbackAPI.mContext.getResources().getDrawable(R.drawable.progress_drawable_more_80));
		} else {
			pbBar.setProgressDrawable(FeedbackAPI.mContext.getResources().getDrawable(R.drawable.progress_drawable_50_80));
		}
		pbBar.setProgress((int) result);
		tvPercent.setText((int) result + "%");
	}

	/**
	 * 计算进度值（必填最高为99）返回的是整数
	 */
	public float calculateWithRequiredNum(int requiredNum, int optionalNum, int requiredFinishNum,
			int optionalFinishNum) {
		// The required fields weigh double. Only a fully complete form reaches 100. With all
		// required fields done the value rounds up but is capped at 99, and otherwise it rounds
		// down. With one required and twelve optional fields, the short name plus 11 optional ones
		// gives 100*13/14 = 92.86, which becomes 93.
		float result = 0;
		// Guards the zero-denominator case, where there are no fields to count at all.
		if (requiredNum == 0 && optionalNum == 0) {
			result = 0.0f;
		} else {
			if (requiredNum == requiredFinishNum && optionalNum == optionalFinishNum) {
				// 全部填写完成
				result = 100.0f;
			} else {
				// 必填项按两倍权重计算
				float percent = (100.0f * (requiredFinishNum * 2 + optionalFinishNum)) / (requiredNum * 2 + optionalNum);
				if (requiredFinishNum == requiredNum) {
					result = percent < 99.0 ? (float) Math.ceil(percent) : 99.0f;
				} else {
					result = (float) Math.floor(percent);
				}
			}
		}
		return result;
	}

	/* 新增---选项弹窗-------------------------------------------------- */
	private void initStagePopupWindow(int type) {
		// A popup is built only when the one for this type does not exist yet. Types 0 to 4 are
		// status, level, source, industry and staff size, each tied to its own TextView and field.
		if ((type == 0 && stagePopWindow == null) || (type == 1 && leavePopWindow == null)
				|| (type == 2 && sourcePopWindow == null) || (type == 3 && industryPopWindow == null)
				|| (type == 4 && scalePopWindow == null)) {
			LinearLayout stageLayout = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.opportunity_stage_dia, null);
			ListView listView = (ListView) stageLayout.findViewById(R.id.listView1);
			if (type == 0) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(getBaseContext());
				adpate.setLocusList(BaseData.getInstance(getBaseContext()).getBaseDataByType("custom_status"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int id, long i) {
						// The list position picks the entry, its name becomes the label and its id
						// the tag that getViewValue submits. Closing the popup and recomputing
						// progress follow.
						BaseDataEntity baseDataEntity = adpate.getItem(id);
						cus_state.setText(baseDataEntity.getName());
						cus_state.setTag(baseDataEntity.getId());
						stagePopWindow.dismiss();
						getMun();
					}
				});
			} else if (type == 1) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(getBaseContext());
				adpate.setLocusList(BaseData.getInstance(getBaseContext()).getBaseDataByType("custom_level"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int id, long i) {
						BaseDataEntity baseDataEntity = adpate.getItem(id);
						cus_grade.setText(baseDataEntity.getName());
						cus_grade.setTag(baseDataEntity.getId());
						leavePopWindow.dismiss();
						getMun();
					}
				});
			} else if (type == 2) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(getBaseContext());
				adpate.setLocusList(BaseData.getInstance(getBaseContext()).getBaseDataByType("customer_source"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int id, long i) {
						BaseDataEntity baseDataEntity = adpate.getItem(id);
						cus_source.setText(baseDataEntity.getName());
						cus_source.setTag(baseDataEntity.getId());
						sourcePopWindow.dismiss();
						getMun();
					}
				});
			} else if (type == 3) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(getBaseContext());
				adpate.setLocusList(BaseData.getInstance(getBaseContext()).getBaseDataByType("industry"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int id, long i) {
						BaseDataEntity baseDataEntity = adpate.getItem(id);
						cus_industry.setText(baseDataEntity.getName());
						cus_industry.setTag(baseDataEntity.getId());
						industryPopWindow.dismiss();
						getMun();
					}
				});
			} else if (type == 4) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(getBaseContext());
				adpate.setLocusList(BaseData.getInstance(getBaseContext()).getBaseDataByType("staff_size"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int id, long i) {
						BaseDataEntity baseDataEntity = adpate.getItem(id);
						cus_scale.setText(baseDataEntity.getName());
						cus_scale.setTag(baseDataEntity.getId());
						scalePopWindow.dismiss();
						getMun();
					}
				});
			}
			// Width fits the content, height is a third of the screen height, and the transparent
			// background together with focusable lets the popup be dismissed.
			PopupWindow popWindow = new PopupWindow(stageLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
					StrUtil.getScreenSize(this).y / 3);
			popWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			popWindow.setOutsideTouchable(false);
			popWindow.setTouchable(true);
			popWindow.setFocusable(true);
			// Dismissing restores full window opacity, undoing the dimming applied below.
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
			if (type == 0) {
				stagePopWindow = popWindow;
			} else if (type == 1) {
				leavePopWindow = popWindow;
			} else if (type == 2) {
				sourcePopWindow = popWindow;
			} else if (type == 3) {
				industryPopWindow = popWindow;
			} else if (type == 4) {
				scalePopWindow = popWindow;
			}
		}
		// The window is dimmed on every call, including reuse of an existing popup, so each call
		// must be followed by showing the popup or nothing will undim it.
		backgroundAlpha(0.5f);
	}

	/**
	 * Changes the alpha of the whole activity window; 0.5 dims it behind a popup and 1.0 restores
	 * it.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Preselects the status: the first entry flagged isDefault "1" wins, otherwise the first
	 * entry; an empty list leaves the field blank. The four setters below follow the same rule for
	 * their own type and TextView.
	 */
	private void setCustomStatus() {
		List<BaseDataEntity> base = BaseData.getInstance(getBaseContext()).getBaseDataByType("custom_status");
		for (BaseDataEntity baseData : base) {
			if (baseData.getIsDefault().equals("1")) {
				cus_state.setText(baseData.getName());
				cus_state.setTag(baseData.getId());
				return;
			}
		}
		if (base.size() > 0) {
			cus_state.setText(base.get(0).getName());
			cus_state.setTag(base.get(0).getId());
		}
	}

	private void setCustomLevel() {
		List<BaseDataEntity> base = BaseData.getInstance(getBaseContext()).getBaseDataByType("custom_level");
		for (BaseDataEntity baseData : base) {
			if (baseData.getIsDefault().equals("1")) {
				cus_grade.setText(baseData.getName());
				cus_grade.setTag(baseData.getId());
				return;
			}
		}
		if (base.size() > 0) {
			cus_grade.setText(base.get(0).getName());
			cus_grade.setTag(base.get(0).getId());
		}
	}

	private void setCustomSource() {
		List<BaseDataEntity> base = BaseData.getInstance(getBaseContext()).getBaseDataByType("customer_source");
		for (BaseDataEntity baseData : base) {
			if (baseData.getIsDefault().equals("1")) {
				cus_source.setText(baseData.getName());
				cus_source.setTag(baseData.getId());
				return;
			}
		}
		if (base.size() > 0) {
			cus_source.setText(base.get(0).getName());
			cus_source.setTag(base.get(0).getId());
		}
	}

	private void setIndustry() {
		List<BaseDataEntity> base = BaseData.getInstance(getBaseContext()).getBaseDataByType("industry");
		for (BaseDataEntity baseData : base) {
			if (baseData.getIsDefault().equals("1")) {
				cus_industry.setText(baseData.getName());
				cus_industry.setTag(baseData.getId());
				return;
			}
		}
		if (base.size() > 0) {
			cus_industry.setText(base.get(0).getName());
			cus_industry.setTag(base.get(0).getId());
		}
	}

	private void setStaffSize() {
		List<BaseDataEntity> base = BaseData.getInstance(getBaseContext()).getBaseDataByType("staff_size");
		for (BaseDataEntity baseData : base) {
			if (baseData.getIsDefault().equals("1")) {
				cus_scale.setText(baseData.getName());
				cus_scale.setTag(baseData.getId());
				return;
			}
		}
		if (base.size() > 0) {
			cus_scale.setText(base.get(0).getName());
			cus_scale.setTag(base.get(0).getId());
		}
	}


	/**
	 * Recomputes the progress after every text change in the watched inputs; the other two
	 * callbacks are intentionally left empty.
	 */
	class CustomerTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			getMun();
		}
	}

}
