/*
 * Shows one sales client's details read-only, lets the user switch into an edit mode from the
 * host's header button, validates the edited fields, and saves them with a geocoding request
 * followed by a modify request. The client passed to newInstance fills the views, and getViewValue
 * copies the views back into the working copy salemain, which collects every later edit.
 * Background threads report through the shared handler, which the hosting ClientDetailsActivity
 * also receives in onAttach. On save, the geocoding thread stores coordinates in
 * la/laout/city/province and posts 1005 or -1005, and the handler then starts updateCusLable. A
 * completeness percentage is recomputed by getMun whenever a field or picker changes.
 */
package com.day.likecrm.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.day.likecrm.R;
import com.day.likecrm.client.activity.AttActivity;
import com.day.likecrm.client.activity.ClientDetailsActivity;
import com.day.likecrm.client.activity.CustomerMapActivity;
import com.day.likecrm.client.activity.PartnerContainSwitchButtonActivity;
import com.day.likecrm.client.event.RefreshClientEvent;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.ParticipantResp;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.opensea.activity.ProvinceActivity;
import com.day.likecrm.opensea.entity.SelectEntity;
import com.day.likecrm.opportunity.activity.MapSeachActivity;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.opportunity.entity.AddressEntity;
import com.day.likecrm.spectaculars.EventBus.ClientModifyType;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for a client's detail screen that switches between read-only and edit modes, saves
 * through the handler chain below, and shows a weighted completeness bar. The host must be a
 * ClientDetailsActivity, because onAttach, getMun and the edit-mode toggles cast to that class.
 */
public class ClientDetailFragment extends Fragment implements View.OnClickListener {
	/**
	 * Client as passed to newInstance; it fills the views, and its client id is used for saving
	 * and for attachments.
	 */
	private SaleClient sale;
	/**
	 * Header views owned by the hosting activity and injected by newInstance; titel shows the
	 * short name and ref_title toggles between the edit and save labels.
	 */
	private TextView titel;
	private LinearLayout top_ref;
	private TextView ref_title;
	LinearLayout top_lef;

	private TextView cus_source, cus_industry, cus_scale, cus_state, cus_grade;
	private EditText etRemarks;
	/**
	 * Grade popup built by showPopupWindow; its item clicks dismiss it.
	 */
	public PopupWindow gradeopupWindow;
	/**
	 * String form of the state id, taken from sale in setViewValue and parsed with Integer.valueOf
	 * in getViewValue, so it must hold a number.
	 */
	private String status = "0";
	private ImageView ivSelect;
	/**
	 * Last value reported by RatingBarListener.
	 */
	private float classification = 0;
	/**
	 * Edit-mode switch: false while read-only, true after the first press of the header button;
	 * both onClick branches for the header buttons rely on it.
	 */
	private Boolean flag = false;
	private Boolean gdflag = false;
	/**
	 * Base data for "custom_status" and "custom_level", loaded in initView; leavelist supplies the
	 * rows of showPopupWindow.
	 */
	private List<BaseDataEntity> list, leavelist;
	/**
	 * Every editable text field, filled in initView so that edit mode can enable or disable them
	 * all in one loop.
	 */
	private List<EditText> edilist;
	private EditText deta_customer_name, deta_customer_shortname,
			deta_customer_intnt, poneET;
	private EditText deta_customer_detaress;
	private TextView deta_customer_detaress_bow;
	private EditText deta_email_intnt;
	/**
	 * Progress dialog that the handler cancels first on every message it receives.
	 */
	private ShowRoundProcessDialog loginDiaog;
	private HttpClientUtil httpClientUtil;
	/**
	 * Copies of the view contents, refreshed by each getViewValue call.
	 */
	private String cuname, intnt, email, remark, area;
	private LinearLayout area_layout;
	private TextView cus_area;
	LinearLayout btn2;
	private TextView tv_principal;
	private TextView tv_partlist;
	private View view_principal;
	private View view_partlist;
	private ClientDetailsActivity activity;
	int clentv = 0;
	private String followIds = "";
	private final int LUY_SUCCESS = 11;
	private LinearLayout deta_line_gd_bow;
	/**
	 * Working copy of the client that collects edits and picker results and supplies the values
	 * sent by updateCusLable; created in setViewValue.
	 */
	private SaleClient salemain;
	/**
	 * Owner and follower values as last saved. They hold comma-terminated id and name lists, with
	 * an example of "3,4," for ids. Message 500 uses them to restore or merge a new owner choice,
	 * and a successful save overwrites them.
	 */
	private String empIdOld;
	private String empNameOld;
	private String followIdsOld;
	private String followNamesOld;

	/**
	 * Picker popups, one per initStagePopupWindow type (0 to 4); each is created on first use and
	 * reused afterwards.
	 */
	private PopupWindow stagePopWindow;
	private PopupWindow leavePopWindow;
	private PopupWindow sourcePopWindow;
	private PopupWindow industryPopWindow;
	private PopupWindow scalePopWindow;

	/**
	 * Runs on the thread that constructs the fragment and turns background results into UI work.
	 * Every message first cancels the progress dialog, including messages that never showed it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loginDiaog.cancel();
			switch (msg.what) {

			// Modify succeeded: notify other screens through the two events, then show the saved
			// address or a note that there is none.
			case 300:
				ToastUtil.showToast(getActivity(), "编辑成功");
				EventBus.getDefault().post(new RefreshClientEvent());

				EventBus.getDefault().post(new ClientModifyType());

				if (!StringUtil.isBlank(salemain.getClientAddress().trim())) {
					deta_customer_detaress.setText(salemain.getClientAddress());
					deta_customer_detaress_bow.setText(salemain
							.getClientAddress());
				} else {
					deta_customer_detaress_bow.setText("您没有填写地址!");
				}
				break;
			case LUY_SUCCESS:
				ToastUtil.showToast(getActivity(), "mp3地址" + msg.obj.toString());
				break;
			// Geocoding finished. On -1005 as well as 1005 the save goes ahead, using whatever la,
			// laout, city and province hold, which may be empty or left over from an earlier
			// geocode.
			case -1005:
			case 1005:

				updateCusLable(salemain.getClientName(),
						salemain.getShortName(), salemain.getStateIdStr(),
						salemain.getLeaveIdStr(), salemain.getClientMark(),
						salemain.getClientUrl(), salemain.getClientAddress(),
						salemain.getClientId() + "", la, laout, city, province,
						salemain.getFollowIds(), salemain.getOwnerEmpId() + "",
						salemain.getCustomerSourceId(),
						salemain.getIndustryId(), salemain.getStaffSizeId(),
						salemain.getEmail(), salemain.getProvinceId(),
						salemain.getCityId(), salemain.getAreaId());
				break;
			// Delete succeeded: ask lists to refresh and close the screen.
			case 1006:
				EventBus.getDefault().post(new RefreshClientEvent());
				getActivity().finish();
				break;
			case -1004:
				ToastUtil.showToast(getActivity(), "修改失败,网络超时");
				break;
			case -1006:
				ToastUtil.showToast(getActivity(), "删除失败,网络超时");
				break;
			// Participant choice. The bundle's name list ends in a comma, so the last character is
			// cut before display, for example "A,B," becomes "A,B"; the raw values become the new
			// baseline.
			case 600:
				Bundle bd = msg.getData();
				String empIdl = bd.getString("id");
				String empNamel = bd.getString("name");
				salemain.setFollowIds(empIdl);
				followIdsOld = empIdl;
				followNamesOld = empNamel;
				if (!TextUtils.isEmpty(empNamel)) {
					tv_partlist.setText(empNamel.substring(0,
							empNamel.length() - 1));
				} else {
					tv_partlist.setText("");
				}
				break;
			// Owner choice. When isChange is true and the same owner is picked again, everything
			// reverts to the saved baseline and the break skips the final two assignments. For a
			// new owner, the id currently on salemain is added to the saved follower ids, so
			// "3,4," plus "7" gives "3,4,7". The old owner's name is appended unless the saved
			// names already contain it. When isChange is false, the followers revert to the saved
			// list.
			case 500:
				Bundle bd1 = msg.getData();
				Boolean isChange = bd1.getBoolean("isChange");
				String empId = bd1.getString("id");
				String empName = bd1.getString("name");
				if (isChange) {
					if (empIdOld.equals(empId)) {
						tv_principal.setText(empNameOld);
						tv_partlist.setText(followNamesOld);
						salemain.setFollowIds(followIdsOld);
						salemain.setOwnerEmpId(empIdOld);
						break;
					} else {
						salemain.setFollowIds(followIdsOld
								+ salemain.getOwnerEmpId());
						if (TextUtils.isEmpty(followNamesOld)) {
							tv_partlist.setText(empNameOld);
						} else {
							if (followNamesOld.contains(empNameOld)) {
								tv_partlist.setText(followNamesOld);
							} else {
								tv_partlist.setText(followNamesOld + empNameOld);
							}
						}
					}
				} else {
					salemain.setFollowIds(followIdsOld);
					if (TextUtils.isEmpty(followNamesOld)) {
						tv_partlist.setText("");
					} else {
						tv_partlist.setText(followNamesOld);
					}
				}
				salemain.setOwnerEmpId(empId);
				tv_principal.setText(empName);
				break;
			// Server rejected the modify; msg.obj holds its returnMessage.
			case 502:
				String message = ((String) msg.obj);
				ToastUtil.showToast(getActivity(), message);
				break;
			}
		}
	};

	/**
	 * Casting fails unless the host is a ClientDetailsActivity. The handler is handed to that
	 * activity so it can deliver messages to this fragment, such as 500 and 600.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ClientDetailsActivity) activity;
		edilist = new ArrayList<EditText>();
		loginDiaog = new ShowRoundProcessDialog(activity);
		httpClientUtil = new HttpClientUtil(activity);
		this.activity.setHandler(handler);
	}

	/**
	 * These references are kept only in fields, not in an arguments Bundle, so they exist only on
	 * an instance built through this method.
	 */
	public static Fragment newInstance(SaleClient sale, TextView titel,
			LinearLayout top_ref, TextView ref_title, LinearLayout top_lef) {
		ClientDetailFragment fragment = new ClientDetailFragment();
		fragment.sale = sale;
		fragment.titel = titel;
		fragment.top_ref = top_ref;
		fragment.ref_title = ref_title;
		fragment.top_lef = top_lef;
		return fragment;
	}

	/**
	 * The order matters. initView looks up the views (including attTV and the progress views) that
	 * setViewValue writes. setViewValue creates salemain, which getViewValue then fills.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_client_details, null);
		initView(view);
		setViewValue();
		getViewValue();
		return view;
	}

	/**
	 * Set in setViewValue when the client has no state name or level name.
	 */
	private boolean isflagstateshow = false;
	private boolean isflagleaveshow = false;

	/**
	 * Copies sale into the views. Each picker's tag holds its id and its text holds the display
	 * name, so that getViewValue can read the ids back. setText fires the text watchers, so getMun
	 * already runs during this method.
	 */
	private void setViewValue() {

		status = "" + sale.getStateId();
		salemain = new SaleClient();
		if (StringUtil.isBlank(sale.getStatename())) {
			isflagstateshow = true;
		}
		if (StringUtil.isBlank(sale.getLeavename())) {
			isflagleaveshow = true;
		}
		cus_state.setText(sale.getStatename());
		cus_state.setTag(sale.getStateIdStr());
		cus_source.setText(sale.getCustomerSourceIdStr());
		cus_source.setTag(sale.getCustomerSourceId());

		cus_industry.setText(sale.getIndustryIdStr());
		cus_industry.setTag(sale.getIndustryId());

		cus_scale.setText(sale.getStaffSizeIdStr());
		cus_scale.setTag(sale.getStaffSizeId());

		cus_grade.setText(sale.getLeavename());
		cus_grade.setTag(sale.getLeaveIdStr());

		etRemarks.setText(sale.getClientMark());
		deta_customer_name.setText(sale.getClientName());
		deta_customer_intnt.setText(sale.getClientUrl());
		deta_email_intnt.setText(sale.getEmail());
		// A missing phone is shown as an empty field.
		poneET.setText(sale.getCellPhone() == null ? "" : sale.getCellPhone());
		deta_customer_shortname.setText(sale.getShortName());
		tv_principal.setText(sale.getEmpName());
		List<ParticipantResp> list = sale.getPartlist();

		// Participant names and ids are joined with a trailing comma after each entry. Two
		// participants with ids 3 and 4 give "3,4,", and the displayed names drop only the final
		// comma.
		String empName = "";
		String empId = "";
		if (list != null && list.size() > 0) {
			for (ParticipantResp partlistItem : list) {
				empName = empName + partlistItem.getEmpName() + ",";
				empId = empId + partlistItem.getEmpId() + ",";
			}
		}
		salemain.setFollowIds(empId);
		salemain.setOwnerEmpId(sale.getOwnerEmpId());

		if (!TextUtils.isEmpty(empName)) {
			tv_partlist.setText(empName.substring(0, empName.length() - 1));
		}

		// Baseline for message 500, which restores or merges owner and follower choices.
		empIdOld = sale.getOwnerEmpId() + "";
		empNameOld = sale.getEmpName();
		followIdsOld = empId;
		followNamesOld = empName;
		// The address is trimmed directly, so a null client address would throw here.
		if (!StringUtil.isBlank(sale.getClientAddress().trim())) {
			deta_customer_detaress.setText(sale.getClientAddress());
			deta_customer_detaress_bow.setText(sale.getClientAddress());
		} else {
			deta_customer_detaress_bow.setText("您没有填写地址!");
		}
		// Region text is province, city and area names joined with no separator, with blank parts
		// skipped.
		String quyu = "";
		if (!StringUtil.isBlank(sale.getProvinceName())) {
			quyu += sale.getProvinceName();
		}
		if (!StringUtil.isBlank(sale.getCityName())) {
			quyu += sale.getCityName();
		}
		if (!StringUtil.isBlank(sale.getAreaName())) {
			quyu += sale.getAreaName();
		}
		cus_area.setText(quyu);
		if (!StringUtil.isBlank(sale.getFileNum())) {
			attTV.setText(sale.getFileNum() + "个");
		}

		getMun();
	}

	/**
	 * Reads every view back into salemain and the cached strings. Each tag is concatenated with
	 * "", so a tag that is null becomes the text "null". The user id comes from shared preferences
	 * and must parse as a long. The header title also takes the current short name.
	 */
	private void getViewValue() {

		cuname = "" + deta_customer_name.getText();
		intnt = "" + deta_customer_intnt.getText();
		remark = "" + etRemarks.getText();
		titel.setText("" + deta_customer_shortname.getText());
		area = "" + deta_customer_detaress.getText();
		email = "" + deta_email_intnt.getText();
		salemain.setUserId(Long.parseLong((String) SharedPreferencesConfig
				.config(getActivity()).get(InterfaceConfig.USERID)));
		salemain.setStateId(Integer.valueOf(status));
		salemain.setClientAddress(area);
		salemain.setClientName(cuname);
		salemain.setShortName(deta_customer_shortname.getText() + "");
		salemain.setEmail(email);
		salemain.setClientUrl(intnt);
		salemain.setClientMark(remark);
		salemain.setEmail(email);

		salemain.setClientId(sale.getClientId());

		salemain.setLeaveIdStr(cus_grade.getTag() + "");
		salemain.setCustomerSourceId(cus_source.getTag() + "");
		salemain.setIndustryId(cus_industry.getTag() + "");
		salemain.setStaffSizeId(cus_scale.getTag() + "");
		salemain.setStateIdStr(cus_state.getTag() + "");
		salemain.setCellPhone(poneET.getText() + "");
	}

	/**
	 * Removes every compound drawable from the view; used to mark fields read-only.
	 */
	public void delDrable(TextView v) {
		v.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * setCompoundDrawables draws only drawables that have bounds, so the bounds are set from the
	 * drawable's minimum size before it is placed on the right.
	 */
	public void setDrable(int rid, TextView v) {
		Drawable drawable = getResources().getDrawable(rid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		v.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Edit-mode indicators. true puts link or dropdown icons on the fields and shows the
	 * map-search button; false strips the icons and hides the button.
	 */
	public void isDrable(boolean flag) {
		if (flag) {
			setDrable(R.drawable.client_content_icon_link_nor, cus_area);
			setDrable(R.drawable.client_content_icon_link_nor, tv_principal);
			setDrable(R.drawable.client_content_icon_link_nor, tv_partlist);
			setDrable(R.drawable.creat_but_sanjiao_def, cus_state);
			setDrable(R.drawable.creat_but_sanjiao_def, cus_source);
			setDrable(R.drawable.creat_but_sanjiao_def, cus_grade);
			setDrable(R.drawable.creat_but_sanjiao_def, cus_industry);
			setDrable(R.drawable.creat_but_sanjiao_def, cus_scale);
			setDrable(R.drawable.creat_but_sanjiao_no_content, deta_customer_name);
			setDrable(R.drawable.creat_but_sanjiao_no_content,
					deta_customer_shortname);
			setDrable(R.drawable.creat_but_sanjiao_no_content,
					deta_customer_detaress_bow);
			ivSelect.setVisibility(View.VISIBLE);
			setDrable(R.drawable.creat_but_sanjiao_no_content,
					deta_customer_intnt);
			setDrable(R.drawable.creat_but_sanjiao_no_content, deta_email_intnt);
			setDrable(R.drawable.creat_but_sanjiao_no_content, poneET);
			setDrable(R.drawable.creat_but_sanjiao_no_content, etRemarks);
		} else {
			delDrable(cus_state);
			delDrable(cus_source);
			delDrable(cus_grade);
			delDrable(cus_industry);
			delDrable(cus_scale);
			delDrable(cus_area);
			delDrable(tv_principal);
			delDrable(tv_partlist);
			delDrable(deta_customer_name);
			delDrable(deta_customer_shortname);
			delDrable(deta_customer_detaress_bow);
			ivSelect.setVisibility(View.GONE);
			delDrable(deta_customer_intnt);
			delDrable(deta_email_intnt);
			delDrable(poneET);
			delDrable(etRemarks);
		}
	}

	/**
	 * Binds the views, starts every field disabled, and attaches the click listeners and text
	 * watchers. The remarks field allows 200 characters and the full name 500. The pickers, region
	 * row and people rows stay inactive until edit mode enables them.
	 */
	private void initView(View view) {

		ref_title.setText("编辑");
		titel.setText(sale.getClientName());

		top_ref.setOnClickListener(this);
		top_lef.setOnClickListener(this);
		deta_customer_detaress_bow = (TextView) view
				.findViewById(R.id.deta_customer_detaress_bow);
		deta_line_gd_bow = (LinearLayout) view
				.findViewById(R.id.deta_line_gd_bow);
		deta_line_gd_bow.setOnClickListener(this);

		etRemarks = (EditText) view.findViewById(R.id.et_remarks);
		etRemarks
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						200) });
		cus_grade = (TextView) view.findViewById(R.id.cus_grade);
		cus_grade.setOnClickListener(this);
		cus_grade.setEnabled(false);

		cus_state = (TextView) view.findViewById(R.id.cus_state);
		cus_state.setOnClickListener(this);
		cus_state.setEnabled(false);
		cus_source = (TextView) view.findViewById(R.id.cus_source);
		cus_source.setOnClickListener(this);
		cus_source.setEnabled(false);

		cus_industry = (TextView) view.findViewById(R.id.cus_industry);
		cus_industry.setOnClickListener(this);
		cus_industry.setEnabled(false);

		cus_scale = (TextView) view.findViewById(R.id.cus_scale);
		cus_scale.setOnClickListener(this);
		cus_scale.setEnabled(false);

		ivSelect = (ImageView) view.findViewById(R.id.iv_select);
		ivSelect.setOnClickListener(this);

		cus_area = (TextView) view.findViewById(R.id.custom_area);
		area_layout = (LinearLayout) view.findViewById(R.id.diyu_layout);
		area_layout.setOnClickListener(this);
		area_layout.setEnabled(false);
		edilist.add(etRemarks);

		view_principal = view.findViewById(R.id.view_principal);
		tv_principal = (TextView) view.findViewById(R.id.tv_principal);
		view_principal.setOnClickListener(this);
		view_principal.setClickable(false);

		view_partlist = view.findViewById(R.id.view_partlist);
		tv_partlist = (TextView) view.findViewById(R.id.tv_partlist);
		view_partlist.setOnClickListener(this);
		view_partlist.setClickable(false);

		deta_customer_detaress = (EditText) view
				.findViewById(R.id.deta_customer_detaress);
		edilist.add(deta_customer_detaress);

		deta_customer_shortname = (EditText) view
				.findViewById(R.id.deta_customer_shortname);
		edilist.add(deta_customer_shortname);

		deta_email_intnt = (EditText) view.findViewById(R.id.deta_email_intnt);
		edilist.add(deta_email_intnt);

		poneET = (EditText) view.findViewById(R.id.add_customer_pone);
		edilist.add(poneET);

		deta_customer_name = (EditText) view
				.findViewById(R.id.deta_customer_name);
		deta_customer_name
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						500) });
		edilist.add(deta_customer_name);

		deta_customer_intnt = (EditText) view
				.findViewById(R.id.deta_customer_intnt);
		edilist.add(deta_customer_intnt);

		top_ref.setOnClickListener(this);

		// All text fields begin read-only; only the edit branch of onClick enables them.
		for (int i = 0; i < edilist.size(); i++) {
			edilist.get(i).setEnabled(false);

		}
		isDrable(false);
		list = BaseData.getInstance(getActivity()).getBaseDataByType(
				"custom_status");
		leavelist = BaseData.getInstance(getActivity()).getBaseDataByType(
				"custom_level");
		view.findViewById(R.id.cliet_detail_attLayout).setOnClickListener(this);
		attTV = (TextView) view.findViewById(R.id.cliet_detail_attTV);

		// Any change to these six fields recomputes the completeness percentage.
		deta_customer_name.addTextChangedListener(new CustomerTextWatcher());
		deta_customer_shortname
				.addTextChangedListener(new CustomerTextWatcher());
		deta_customer_intnt.addTextChangedListener(new CustomerTextWatcher());
		poneET.addTextChangedListener(new CustomerTextWatcher());
		deta_email_intnt.addTextChangedListener(new CustomerTextWatcher());
		etRemarks.addTextChangedListener(new CustomerTextWatcher());

		// These are assigned before setViewValue runs, because getMun, which the text watchers
		// call, writes to them.
		mLayoutIntegrity = (LinearLayout) view
				.findViewById(R.id.layout_integrity);
		mPbBar = (ProgressBar) view.findViewById(R.id.pb_bar);
		mTvProgressPercent = (TextView) view
				.findViewById(R.id.tv_progress_percent);

	}

	private TextView attTV;
	private LinearLayout mLayoutIntegrity;
	private ProgressBar mPbBar;
	private TextView mTvProgressPercent;

	/**
	 * Handles the header buttons, the picker fields and the links to other screens. Results for
	 * requests 100 and 200 go to the host activity's onActivityResult because it starts them.
	 * Requests 101, 102 and 999 return to this fragment.
	 */
	@Override
	public void onClick(View v) {
		Intent attIntent;
		switch (v.getId()) {
		case R.id.top_btn3:
			// First press: relabel the button, enable every picker and field, show the icons and
			// the completeness row, hide the map row, and tell the activity.
			if (!flag) {
				ref_title.setText("保存");
				cus_grade.setEnabled(true);
				cus_state.setEnabled(true);
				cus_source.setEnabled(true);
				cus_industry.setEnabled(true);
				cus_scale.setEnabled(true);
				area_layout.setEnabled(true);
				for (int i = 0; i < edilist.size(); i++) {
					edilist.get(i).setEnabled(true);
				}
				isDrable(true);
				view_principal.setClickable(true);
				view_partlist.setClickable(true);
				deta_line_gd_bow.setVisibility(View.GONE);
				flag = true;
				mLayoutIntegrity.setVisibility(View.VISIBLE);
				((ClientDetailsActivity) getActivity()).setEditMode(flag);
			} else {
				// Second press: copy the views into salemain and check, in order, that the short
				// name is present, the length limits hold and any email is valid. The first check
				// that fails shows a toast and keeps edit mode on.
				mLayoutIntegrity.setVisibility(View.GONE);
				getViewValue();
				if (StringUtil.isBlank(salemain.getShortName())) {
					ToastUtil.showToast(getActivity(), "请填写简称");

				} else if (salemain.getClientName().trim().length() > 500) {
					ToastUtil.showToast(getActivity(), "全称长度最多为500位");

				} else if (salemain.getShortName().trim().length() > 500) {
					ToastUtil.showToast(getActivity(), "简称长度最多为500位");

				} else if (salemain.getNumber().trim().length() > 20) {
					ToastUtil.showToast(getActivity(), "编号长度最多为20位");

				} else if (salemain.getClientUrl().trim().length() > 20) {
					ToastUtil.showToast(getActivity(), "网址长度最多为20位");

				} else if (!StringUtil.isBlank(salemain.getEmail() + "")
						&& !StringUtil.isEmail(salemain.getEmail() + "")) {
					Toast.makeText(getActivity(), "请填正确的邮箱",
							Toast.LENGTH_LONG).show();
				} else {
					// Validation passed. The UI returns to read-only at once, and the save runs
					// afterwards through getJWDByAddress, message 1005 or -1005, updateCusLable,
					// and message 300, 502 or -1004.
					cus_grade.setEnabled(false);
					cus_state.setEnabled(false);
					cus_source.setEnabled(false);
					cus_industry.setEnabled(false);
					cus_scale.setEnabled(false);
					area_layout.setEnabled(false);
					for (int i = 0; i < edilist.size(); i++) {
						edilist.get(i).setEnabled(false);
					}
					isDrable(false);
					ref_title.setText("编辑");
					view_principal.setClickable(false);
					view_partlist.setClickable(false);
					deta_line_gd_bow.setVisibility(View.VISIBLE);
					getJWDByAddress(salemain.getClientAddress());
					flag = false;
					((ClientDetailsActivity) getActivity())
							.setEditMode(flag);
				}
			}
			break;
		// Back button. In edit mode it leaves editing without sending anything, but getViewValue
		// still copies the edited values into salemain. Otherwise it closes the screen.
		case R.id.top_lef:
			cus_grade.setEnabled(false);
			cus_state.setEnabled(false);
			cus_source.setEnabled(false);
			cus_industry.setEnabled(false);
			cus_scale.setEnabled(false);
			if (flag) {
				for (int i = 0; i < edilist.size(); i++) {
					edilist.get(i).setEnabled(false);
				}
				isDrable(false);
				ref_title.setText("编辑");
				flag = false;
				deta_line_gd_bow.setVisibility(View.VISIBLE);
				view_principal.setClickable(false);
				view_partlist.setClickable(false);
				getViewValue();
				((ClientDetailsActivity) getActivity()).setEditMode(flag);
				mLayoutIntegrity.setVisibility(View.GONE);
			} else {
				getActivity().finish();
			}
			break;
		case R.id.deta_line_gd_bow:
			Intent intentCus = new Intent(getActivity(),
					CustomerMapActivity.class);
			intentCus.putExtra("sale", sale);
			startActivity(intentCus);
			break;
		// Owner picker, mode 7, request 100; the choice returns to this fragment as handler
		// message 500.
		case R.id.view_principal:
			Intent intentd = new Intent(activity,
					PartnerContainSwitchButtonActivity.class);
			intentd.putExtra("mode", 7);
			activity.startActivityForResult(intentd, 100);
			break;
		// Follower picker, mode 6, request 200, preselected with the current follower ids; the
		// choice returns as handler message 600.
		case R.id.view_partlist:
			Intent partlist = new Intent(activity,
					MemoPartnerActivity.class);
			partlist.putExtra("selected", salemain.getFollowIds());
			partlist.putExtra("mode", 6);
			activity.startActivityForResult(partlist, 200);
			break;
		case R.id.diyu_layout:
			Intent intent = new Intent(getActivity(), ProvinceActivity.class);
			startActivityForResult(intent, 101);
			break;
		// Each picker field builds its popup on first use, then shows it centred over the screen.
		case R.id.cus_source:
			initStagePopupWindow(2);
			sourcePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.cus_state:
			initStagePopupWindow(0);
			stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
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
		// Map search with type 2 and no starting coordinates; the picked address returns under
		// request 999.
		case R.id.iv_select:
			Intent tyintent = new Intent();
			tyintent.putExtra("longitude", "");
			tyintent.putExtra("latitude", "");
			tyintent.putExtra("type", 2);
			tyintent.setClass(getActivity(), MapSeachActivity.class);
			startActivityForResult(tyintent, 999);
			break;
		// Attachment screen for this client with type CUSTOM; the new file count returns under
		// request 102.
		case R.id.cliet_detail_attLayout:

			attIntent = new Intent(getActivity(), AttActivity.class);
			attIntent.putExtra("billId", sale.getClientId() + "");
			attIntent.putExtra("type", "CUSTOM");
			startActivityForResult(attIntent, 102);
			break;

		default:
			break;
		}
	}

	/**
	 * Applies the results of the region picker, attachment screen and map search to salemain and
	 * the views. getMun runs for every request code, including cancelled results.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			SelectEntity select = (SelectEntity) data
					.getSerializableExtra("select");
			cus_area.setText(select.toString());
			// For these two province ids only the province id is stored; for every other province
			// the city and area ids are stored too.
			if (select.getProvinceId().equals("81000")
					|| select.getProvinceId().equals("82000")) {
				salemain.setProvinceId(select.getProvinceId());
			} else {
				salemain.setProvinceId(select.getProvinceId());
				salemain.setCityId(select.getCityId());
				salemain.setAreaId(select.getAreaId());
			}
		}

		if (requestCode == 102 && resultCode == Activity.RESULT_OK) {

			sale.setFileNum(data.getIntExtra("num", 0) + "");
			attTV.setText(sale.getFileNum() + "个");
		} else if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
			AddressEntity addressEntity = (AddressEntity) data
					.getSerializableExtra("address");
			String address = addressEntity.getAddress();
			salemain.setClientAddress(address);
			salemain.setLongitude(addressEntity.getLo() + "");
			salemain.setLatitude(addressEntity.getLa() + "");
			deta_customer_detaress.setText(address);
		}
		getMun();
	}

	/**
	 * Posts the edited client to custom/modify.do on a new thread. The longitude parameter gets la
	 * and the latitude parameter gets laout. The phone number is read from salemain rather than
	 * passed in. The three region ids are sent only when provinceId is not blank.
	 */
	private void updateCusLable(final String name, final String shortName,
			final String customStatusId, final String customLevelId,
			final String description, final String url, final String address,
			final String id, final String la, final String laout,
			final String city, final String province,
			final String followIds, final String ownerEmpId,
			final String customerSourceId, final String industryId,
			final String staffSizeId, final String email,
			final String provinceId, final String cityId, final String areaId) {
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("name", name));
				params.add(new BasicNameValuePair("shortName", shortName));
				params.add(new BasicNameValuePair("customStatusId",
						customStatusId));
				params.add(new BasicNameValuePair("customLevelId",
						customLevelId));
				params.add(new BasicNameValuePair("description", description));
				params.add(new BasicNameValuePair("url", url));
				params.add(new BasicNameValuePair("address", address));
				params.add(new BasicNameValuePair("id", id));
				params.add(new BasicNameValuePair("longitude", la));
				params.add(new BasicNameValuePair("latitude", laout));
				params.add(new BasicNameValuePair("city", city));
				params.add(new BasicNameValuePair("province", province));
				params.add(new BasicNameValuePair("followIds", followIds));
				params.add(new BasicNameValuePair("ownerEmpId", ownerEmpId));
				params.add(new BasicNameValuePair("customerSourceId",
						customerSourceId));
				params.add(new BasicNameValuePair("industryId", industryId));
				params.add(new BasicNameValuePair("staffSizeId", staffSizeId));
				params.add(new BasicNameValuePair("email", email));
				params.add(new BasicNameValuePair("cellPhone", salemain.getCellPhone()));
				if (!StringUtil.isBlank(provinceId)) {
					params.add(new BasicNameValuePair("provinceId", provinceId));
					params.add(new BasicNameValuePair("cityId", cityId));
					params.add(new BasicNameValuePair("areaId", areaId));
				}
				try {
					String smsStr = httpClientUtil.post_session(
							"custom/modify.do", params);
					Log.i("ClientDetailFragment", "smsStr:" + smsStr);
					JSONObject jsonObject = new JSONObject(smsStr);
					Message message = new Message();
					// returnCode "0" means success. The saved baseline moves to the submitted
					// owner and followers before message 300 is sent. A comma is appended to the
					// name list to keep the comma-terminated format that message 500 relies on.
					if (jsonObject.getString("returnCode").equals("0")) {
						message.what = 300;
						empIdOld = ownerEmpId;
						empNameOld = tv_principal.getText().toString();
						followIdsOld = followIds;
						followNamesOld = tv_partlist.getText().toString() + ",";

					} else {
						message.what = 502;
						message.obj = jsonObject.getString("returnMessage");
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					Message message = new Message();
					message.what = -1004;
					handler.sendMessage(message);
				}

			}
		}).start();

	}

	/**
	 * Builds a popup listing leavelist. Each row keeps the level id as its tag, and tapping a row
	 * copies the name and tag onto cus_grade and closes the popup. The popup is focusable and
	 * opens below v.
	 */
	private void showPopupWindow(View v) {

		View ratePopView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_cusgradeppwind, null);
		LinearLayout stateView = (LinearLayout) ratePopView
				.findViewById(R.id.cus_leavel);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 0, 0, 0);
		for (int i = 0; i < leavelist.size(); i++) {
			final TextView text = new TextView(getActivity());
			BaseDataEntity baseDataEntity = leavelist.get(i);
			text.setText(baseDataEntity.getName());
			text.setTag(baseDataEntity.getId());
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cus_grade.setText(text.getText() + "");
					cus_grade.setTag(text.getTag());
					gradeopupWindow.dismiss();
				}
			});
			stateView.addView(text);
		}
		gradeopupWindow = new PopupWindow(ratePopView,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		gradeopupWindow.setTouchable(true);
		gradeopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		gradeopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));

		gradeopupWindow.showAsDropDown(v);
	}

	// 根据地址获取经纬度
	public void getJWDByAddress(final String addRessStr) {
		// Runs on a new thread. A response status of "1" means success, and only the first geocode
		// entry is used. A literal "[]" province or city value becomes empty, and the location's
		// first comma-separated value goes to la and the second to laout.
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("address", addRessStr));
				nvps.add(new BasicNameValuePair("key",
						"YOUR_AMAP_API_KEY"));
				try {
					String customStr = httpClientUtil.post_api(
							InterfaceConfig.GEOCODE_URL, nvps);
					JSONObject jsonObject = new JSONObject(customStr);
					if (jsonObject.getString("status").equals("1")) {
						JSONArray array = jsonObject.getJSONArray("geocodes");
						if (array.length() > 0) {
							JSONObject address = array.getJSONObject(0);
							if (address != null) {
								String location = array.getJSONObject(0)
										.getString("location");
								province = array.getJSONObject(0)
										.getString("province")
										.replace("[]", "");
								city = array.getJSONObject(0)
										.getString("city").replace("[]", "");
								if (!StringUtil.isBlank(location)) {
									la = location.split(",")[0];
									laout = location.split(",")[1];
								}
							}
						}
					}
					// 1005 is sent even when the status is not "1" or nothing matched, so the
					// fields keep their earlier values.
					Message message = new Message();
					message.what = ADD_CUS_ADDRESS_SUCCESS;
					handler.sendMessage(message);
				} catch (Exception e) {
					Message message = new Message();
					message.what = ADD_CUS_ADDRESS_ERROR;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Geocoding results, written by the background thread and read when the handler starts
	 * updateCusLable; they start empty.
	 */
	private String la = "";
	private String laout = "";
	private String province = "";
	private String city = "";

	/**
	 * Handler codes. The handler handles ADD_CUS_ADDRESS_* (1005, -1005) and DEL_CUS_ADDRESS_*
	 * (1006, -1006); the modify failure is sent as the literal -1004.
	 */
	final int QUERY_CUS_LABLE_LEVEL_SCUESS = 1002;
	final int QUERY_CUS_LABLE_LEVEL_ERROR = -1002;

	final int QUERY_CUS_LABLE_STATUS_SCUESS = 1003;
	final int QUERY_CUS_LABLE_STATUS_ERROR = -1003;

	final int UPDATE_CUS_SCUESS = 1004;
	final int UPDATE_CUS_ERROR = -1004;

	final int ADD_CUS_ADDRESS_SUCCESS = 1005;
	final int ADD_CUS_ADDRESS_ERROR = -1005;

	final int DEL_CUS_ADDRESS_SUCCESS = 1006;
	final int DEL_CUS_ADDRESS_ERROR = -1006;

	/**
	 * Posts the client id to custom/delete.do on a new thread. On success, message 1006 tells the
	 * handler to refresh and close the screen.
	 */
	public void delCus(final String id) {
		new Thread(new Runnable() {
			public void run() {

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("id", id));
				try {
					String customStr = httpClientUtil.post_session(
							"custom/delete.do", nvps);
					Message message = new Message();
					message.what = DEL_CUS_ADDRESS_SUCCESS;
					message.obj = customStr;
					handler.sendMessage(message);
				} catch (Exception e) {
					Message message = new Message();
					message.what = DEL_CUS_ADDRESS_ERROR;
				}
			}
		}).start();
	}

	/**
	 * Stores each rating change in classification.
	 */
	private class RatingBarListener implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			classification = rating;
		}

	}

	/**
	 * Completeness score. The short name is the single required field, and twelve other fields
	 * each count when non-empty. For source, industry and scale, the "不选择" option text counts as
	 * empty. The colour is red-range below 50, green-range above 80, and middle otherwise. The
	 * bar, label and host activity all receive the integer percent.
	 */
	private void getMun() {
		int mustCount = 0;
		int skilledCount = 0;

		String name = deta_customer_name.getText().toString();
		String shortName = deta_customer_shortname.getText().toString();
		String status = cus_state.getText().toString();
		String source = cus_source.getText().toString();
		String leavel = cus_grade.getText().toString();
		String industry = cus_industry.getText().toString();
		String scale = cus_scale.getText().toString();
		String area = cus_area.getText().toString();
		String address = deta_customer_detaress.getText().toString();
		String remariLink = deta_customer_intnt.getText().toString();
		String phone = poneET.getText().toString();
		String email = deta_email_intnt.getText().toString();
		String remark = etRemarks.getText().toString();

		if (!TextUtils.isEmpty(name)) {
			skilledCount++;
		}
		if (!TextUtils.isEmpty(shortName)) {
			mustCount++;
		}
		if (!TextUtils.isEmpty(status)) {
			skilledCount++;
		}
		if (!TextUtils.isEmpty(source) && !source.equals("不选择")) {
			skilledCount++;
		}
		if (!TextUtils.isEmpty(leavel)) {
			skilledCount++;
		}
		if (!TextUtils.isEmpty(industry) && !industry.equals("不选择")) {
			skilledCount++;
		}
		if (!TextUtils.isEmpty(scale) && !scale.equals("不选择")) {
			skilledCount++;
		}
		if (!TextUtils.isEmpty(area)) {
			skilledCount++;
		}
		if (!TextUtils.isEmpty(address)) {
			skilledCount++;
		}
		if (!TextUtils.isEmpty(remariLink)) {
			skilledCount++;
		}
		if (!TextUtils.isEmpty(phone)) {
			skilledCount++;
		}
		if (!TextUtils.isEmpty(email)) {
			skilledCount++;
		}
		if (!TextUtils.isEmpty(remark)) {
			skilledCount++;
		}

		float i = calculateWithRequiredNum(1, 12, mustCount, skilledCount);

		if (i < 50) {
			// Resources come from FeedbackAPI.mContext rather than this fragment.
			mPbBar.setProgressDrawable(FeedbackAPI.mContext.getResources()
					.getDrawable(R.drawable.progress_drawable_less_50));
		} else if (i > 80) {
			mPbBar.setProgressDrawable(FeedbackAPI.mContext.getResources()
					.getDrawable(R.drawable.progress_drawable_more_80));
		} else {
			mPbBar.setProgressDrawable(FeedbackAPI.mContext.getResources()
					.getDrawable(R.drawable.progress_drawable_50_80));
		}

		mPbBar.setProgress((int) i);
		mTvProgressPercent.setText((int) i + "%");
		((ClientDetailsActivity) getActivity()).setIntegrity(((int) i)
				+ "%");

	}

	/**
	 * Required fields weigh double: a = 100 × (2·requiredDone + otherDone) / (2·required +
	 * others). With 1 and 12 and the short name plus 6 others filled, 800/14 = 57.1 rounds up to
	 * 58. Without the short name, 6 others give 600/14 = 42.9, which rounds down to 42. Values are
	 * capped at 99 unless everything is complete, which gives exactly 100. Zero totals return 0
	 * and avoid dividing by zero.
	 */
	public float calculateWithRequiredNum(int mustComplete, int ordinary,
			int customMustComplete, int customComplele) {
		float mny = 0;
		if (mustComplete == 0 && ordinary == 0) {
			mny = 0;
		} else if (mustComplete == customMustComplete
				&& ordinary == customComplele) {
			mny = 100;
		} else {
			double a = (100f * (customMustComplete * 2 + customComplele))
					/ (mustComplete * 2 + ordinary);
			if (customMustComplete == mustComplete) {
				mny = a < 99 ? (float) Math.ceil(a) : 99;
			} else {
				mny = (float) Math.floor(a);
			}
		}
		return mny;
	}

	/**
	 * Types map to base data: 0 is custom_status into cus_state, 1 is custom_level into cus_grade,
	 * 2 is customer_source into cus_source, 3 is industry into cus_industry, and 4 is staff_size
	 * into cus_scale. Each && pair binds before ||, so a popup is built only when its own type's
	 * field is still null.
	 */
	private void initStagePopupWindow(final int type) {

		if (type == 0 && stagePopWindow == null
				|| type == 1 && leavePopWindow == null || type == 2
				&& sourcePopWindow == null || type == 3
				&& industryPopWindow == null || type == 4
				&& scalePopWindow == null) {
			LinearLayout stagePopView = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.opportunity_stage_dia,
					null);

			final ListView listView = (ListView) stagePopView
					.findViewById(R.id.listView1);
			if (type == 0) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getActivity());
				adpate.setLocusList(BaseData.getInstance(getActivity())
						.getBaseDataByType("custom_status"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						cus_state.setText(baseDataEntity.getName());
						cus_state.setTag(baseDataEntity.getId());
						stagePopWindow.dismiss();
						getMun();
					}
				});
			} else if (type == 1) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getActivity());
				adpate.setLocusList(BaseData.getInstance(getActivity())
						.getBaseDataByType("custom_level"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						cus_grade.setText(baseDataEntity.getName());
						cus_grade.setTag(baseDataEntity.getId());
						leavePopWindow.dismiss();
						getMun();
					}
				});
			} else if (type == 2) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getActivity());
				adpate.setLocusList(BaseData.getInstance(getActivity())
						.getBaseDataByType("customer_source"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						cus_source.setText(baseDataEntity.getName());
						cus_source.setTag(baseDataEntity.getId());
						sourcePopWindow.dismiss();
						getMun();
					}
				});
			} else if (type == 3) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getActivity());
				adpate.setLocusList(BaseData.getInstance(getActivity())
						.getBaseDataByType("industry"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						cus_industry.setText(baseDataEntity.getName());
						cus_industry.setTag(baseDataEntity.getId());
						industryPopWindow.dismiss();
						getMun();
					}
				});
			} else if (type == 4) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getActivity());
				adpate.setLocusList(BaseData.getInstance(getActivity())
						.getBaseDataByType("staff_size"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						cus_scale.setText(baseDataEntity.getName());
						cus_scale.setTag(baseDataEntity.getId());
						scalePopWindow.dismiss();
						getMun();
					}
				});
			}

			// Height is a third of the screen height. The item listeners above read the popup
			// field at click time, so storing the popup into the field after this point still
			// works.
			PopupWindow stagePopupWindow = new PopupWindow(stagePopView,
					WindowManager.LayoutParams.WRAP_CONTENT, StrUtil
							.getScreenSize(getActivity()).y / 3);
			stagePopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
			stagePopupWindow.setOutsideTouchable(false);
			stagePopupWindow.setTouchable(true);
			stagePopupWindow.setFocusable(true);
			// Restores full window opacity that the dimming below lowered.
			stagePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					backgroundAlpha((float) 1);
				}
			});
			if (type == 0) {
				stagePopWindow = stagePopupWindow;
			} else if (type == 1) {
				leavePopWindow = stagePopupWindow;
			} else if (type == 2) {
				sourcePopWindow = stagePopupWindow;
			} else if (type == 3) {
				industryPopWindow = stagePopupWindow;
			} else if (type == 4) {
				scalePopWindow = stagePopupWindow;
			}
		}

		// Dims the host window on every call, including reuse of an existing popup; dismissal
		// restores it.
		backgroundAlpha((float) 0.5);
	}

	/**
	 * Changes the alpha of the whole host activity window.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Current time formatted as an underscore-separated timestamp that contains no spaces or
	 * colons.
	 */
	private String getCurrentDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * Only afterTextChanged does work: each edit refreshes the completeness score.
	 */
	class CustomerTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			getMun();
		}
	}
}
