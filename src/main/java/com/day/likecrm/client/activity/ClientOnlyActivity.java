/*
 * Edits an existing client record: the client id comes from the launching intent, the record is
 * fetched from the server, and its values fill the form. Popup lists and child activities then
 * update the labels and a separate draft entity, `salemain`. On save, the form is copied into the
 * draft and validated, the typed address is geocoded, and the draft is sent as an update. On
 * success the draft is returned as the activity result and the activity finishes. The draft only
 * exists once the client has loaded, so click handling and results depend on that load.
 */
package com.day.likecrm.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.client.api.ClientApi;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.ParticipantResp;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.okhttp.callback.StringCallback;
import com.day.likecrm.opensea.activity.ProvinceActivity;
import com.day.likecrm.opensea.entity.CustomDataEntity;
import com.day.likecrm.opensea.entity.MainCustomEntity;
import com.day.likecrm.opensea.entity.SelectEntity;
import com.day.likecrm.opportunity.activity.MapSeachActivity;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.opportunity.entity.AddressEntity;

import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientOnlyActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTopTitle;
	private EditText mEtLongName;
	private EditText mEtShortName;
	/** 地址 */
	private EditText mEtAddress;
	/** 客戶狀態 */
	private TextView mCusState;
	/** 客戶來源 */
	private TextView mCusSource;
	/** 客戶等級 */
	private TextView mCusGrade;
	/** 客戶行業 */
	private TextView mCusIndustry;
	/** 客戶規模 */
	private TextView mCusScale;
	/** 地域 */
	private LinearLayout mDiyuLayout;
	/** 地域 */
	private TextView mCustomArea;
	/** 客戶網址 */
	private EditText mDetaCustomerIntnt;
	/** 客戶郵箱 */
	private EditText mDetaEmailIntnt;
	/** 負責人 */
	private RelativeLayout mViewPrincipal;
	/** 負責人 */
	private TextView mTvPrincipal;
	/** 關注人 */
	private LinearLayout mViewPartlist;
	/** 關注人 */
	private TextView mTvPartlist;
	/** 詳細描述 */
	private EditText mDetaDetaiedRemark;
	/** 附件 */
	private LinearLayout mClietDetailAttLayout;
	/** 客戶的附件数量 */
	private TextView mClietDetailAttTV;

	/**
	 * One popup per base-data list, created on first use in initStagePopupWindow and reused
	 * afterwards.
	 */
	private PopupWindow leavePopWindow;
	private PopupWindow industryPopWindow;
	private PopupWindow sourcePopWindow;
	private PopupWindow scalePopWindow;
	private PopupWindow stagePopWindow;

	private Context mContext;
	private String clientId;
	/**
	 * mClient is the server copy loaded in getCustomDate. salemain is the draft sent to the update
	 * call: pickers write follow ids, owner id, area ids and coordinates into it, and getViewValue
	 * copies the form fields into it at save time.
	 */
	private CustomDataEntity mClient;
	private CustomDataEntity salemain;

	/**
	 * Geocoding results start empty; when a later geocode reply has no location they keep their
	 * previous values.
	 */
	private String longitude = "";
	private String lattitude = "";
	private String province = "";
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_only);
		mContext = this;
		StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
		// setViewValue, run from the fetch response, writes into the view fields that initView
		// assigns.
		FromData();
		initView();
	}

	private void FromData() {
		Intent intent = getIntent();
		// If the "id" extra is missing, clientId is null and is passed as-is to cusById.
		clientId = intent.getStringExtra("id");
		getCustomDate();
	}

	private void initView() {
		mTopTitle = (TextView) findViewById(R.id.top_title);
		RevealLayout mTopRef = (RevealLayout) findViewById(R.id.top_ref);
		TextView mRefTitle = (TextView) findViewById(R.id.ref_title);
		mTopRef.setVisibility(View.VISIBLE);
		// The top-right action is reused as the Save button; its click reaches saveData through
		// onClick.
		mRefTitle.setText("保存");
		mEtLongName = (EditText) findViewById(R.id.et_long_name);
		mEtShortName = (EditText) findViewById(R.id.et_short_name);
		mEtAddress = (EditText) findViewById(R.id.et_add_contact_address);
		mCusState = (TextView) findViewById(R.id.cus_state);
		mCusSource = (TextView) findViewById(R.id.cus_source);
		mCusGrade = (TextView) findViewById(R.id.cus_grade);
		mCusIndustry = (TextView) findViewById(R.id.cus_industry);
		mCusScale = (TextView) findViewById(R.id.cus_scale);
		mDiyuLayout = (LinearLayout) findViewById(R.id.diyu_layout);
		mCustomArea = (TextView) findViewById(R.id.custom_area);
		mDetaCustomerIntnt = (EditText) findViewById(R.id.deta_customer_intnt);
		mDetaEmailIntnt = (EditText) findViewById(R.id.deta_email_intnt);
		mViewPrincipal = (RelativeLayout) findViewById(R.id.view_principal);
		mTvPrincipal = (TextView) findViewById(R.id.tv_principal);
		mViewPartlist = (LinearLayout) findViewById(R.id.view_partlist);
		mTvPartlist = (TextView) findViewById(R.id.tv_partlist);
		mDetaDetaiedRemark = (EditText) findViewById(R.id.deta_detaied_remark);
		mClietDetailAttLayout = (LinearLayout) findViewById(R.id.cliet_detail_attLayout);
		mClietDetailAttTV = (TextView) findViewById(R.id.cliet_detail_attTV);

		// All clickable views share this activity's onClick, which dispatches on the view id.
		findViewById(R.id.iv_select).setOnClickListener(this);
		mCusScale.setOnClickListener(this);
		mCusState.setOnClickListener(this);
		mCusSource.setOnClickListener(this);
		mCusGrade.setOnClickListener(this);
		mCusIndustry.setOnClickListener(this);
		mClietDetailAttLayout.setOnClickListener(this);
		mDiyuLayout.setOnClickListener(this);
		mViewPartlist.setOnClickListener(this);
		mViewPrincipal.setOnClickListener(this);
		mTopRef.setOnClickListener(this);
	}

	private void getCustomDate() {
		showLoading();
		ClientApi.cusById(clientId).execute(this, new GenericsCallback<MainCustomEntity>(new JsonGenericsSerializator()) {

					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtil.showToast(mContext, "网络不给力");
						cancelLoading();
					}

					@Override
					public void onResponse(MainCustomEntity response, int id) {
						cancelLoading();
						// Success means returnCode 0, and only the first element of returnData is
						// used. On failure mClient stays null, so onClick keeps ignoring every
						// tap.
						if (response != null && response.getReturnCode() == 0) {
							mClient = response.getReturnData().get(0);
							setViewValue();
						} else {
							String resultMessage = response == null ? "网络不给力" : response.getReturnMessage();
							ToastUtil.showToast(mContext, resultMessage);

						}
					}
				});
	}

	private void setViewValue() {
		mTopTitle.setText(mClient.getShortName());
		// A fresh draft is made each time the client loads; only follow ids and owner id are
		// seeded here, and the other fields are filled at save time.
		salemain = new CustomDataEntity();
		mCusState.setText(mClient.getCustomStatusName());
		// Each picker label's tag holds the selected id as a Long; getViewValue casts it back, and
		// popup item clicks replace it with Long.valueOf of the chosen id.
		mCusState.setTag(mClient.getCustomStatusId());
		mCusSource.setText(mClient.getCustomerSourceName());
		mCusSource.setTag(mClient.getCustomerSourceId());
		mCusIndustry.setText(mClient.getIndustryName());
		mCusIndustry.setTag(mClient.getIndustryId());
		mCusScale.setText(mClient.getStaffSizeName());
		mCusScale.setTag(mClient.getStaffSizeId());
		mCusGrade.setText(mClient.getCustomLevelName());
		mCusGrade.setTag(mClient.getCustomLevelId());

		mDetaDetaiedRemark.setText(mClient.getDescription());
		mEtLongName.setText(mClient.getName());
		mDetaCustomerIntnt.setText(mClient.getUrl());
		mDetaEmailIntnt.setText(mClient.getEmail());
		mEtShortName.setText(mClient.getShortName());
		mTvPrincipal.setText(mClient.getEmpName());

		List<ParticipantResp> list=mClient.getPartlist();
		// Builds comma-terminated lists, e.g. participants A (id 5) and B (id 7) give names "A,B,"
		// and ids "5,7,". The ids keep the trailing comma and are later passed to the follower
		// picker as its preselection; the names lose it for display.
		String names="";
		String ids="";
		if(list!=null&&list.size()>0) {

			for(ParticipantResp participantResp:list){

				names=names+participantResp.getEmpName()+",";
				ids=ids+participantResp.getEmpId()+",";
			}
		}
		salemain.setFollowIds(ids);
		salemain.setOwnerEmpId(mClient.getOwnerEmpId());
		// With no participants the follower label keeps its layout text.
		if(!TextUtils.isEmpty(names)){
			mTvPartlist.setText(names.substring(0, names.length() - 1));
		}
		mEtAddress.setText(mClient.getAddress());
		String text = "";
		// The region label joins province, city and area with no separator, skipping any blank
		// part.
		if (!StringUtil.isBlank(mClient.getProvinceName())) {
			text += mClient.getProvinceName();
		}
		if (!StringUtil.isBlank(mClient.getCityName())) {
			text += mClient.getCityName();
		}
		if (!StringUtil.isBlank(mClient.getAreaName())) {
			text += mClient.getAreaName();
		}
		mCustomArea.setText(text);
		// The attachment label appends 个 to the file count; onActivityResult refreshes it after
		// the attachment screen returns.
		mClietDetailAttTV.setText(mClient.getFileNum()+"个");
	}

	@Override
	public void onClick(View v) {
		// Every handler below reads mClient or salemain, so taps are ignored until the client has
		// loaded.
		if (mClient == null) {
			return;
		}
		// Request codes used here and matched in onActivityResult: 102 attachments, 101 region,
		// 999 map address, 200 followers, 100 owner.
		switch (v.getId()) {
			case R.id.cliet_detail_attLayout:
				// 打开客户的附件界面
				Intent attIntent = new Intent(mContext,AttActivity.class);
				attIntent.putExtra("billId", "" + mClient.getId());
				attIntent.putExtra("type", "CUSTOM");
				startActivityForResult(attIntent, 102);
				break;
			case R.id.cus_grade://选择等级
				// The type number picks the popup: 0 status, 1 level, 2 source, 3 industry, 4
				// staff size. The init call must come before show, because it creates the window
				// on first use and dims the background.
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
			case R.id.cus_state://设置客户状态
				initStagePopupWindow(0);
				stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.diyu_layout:
				Intent intent = new Intent(mContext, ProvinceActivity.class);
				startActivityForResult(intent, 101);
				break;
			case R.id.iv_select:
				// 在地图上选择地址
				Intent tyintent = new Intent();
				// The map search is opened with empty coordinates and type 2; its chosen address
				// comes back under request code 999.
				tyintent.putExtra("longitude", "");
				tyintent.putExtra("latitude", "");
				tyintent.putExtra("type", 2);
				tyintent.setClass(mContext, MapSeachActivity.class);
				startActivityForResult(tyintent, 999);
				break;
			case R.id.top_ref:
				saveData();
				break;
			case R.id.view_partlist:
				Intent partlist = new Intent(mContext, MemoPartnerActivity.class);
				// The current comma-terminated follow ids are passed so the picker can preselect
				// them.
				partlist.putExtra("selected", salemain.getFollowIds());
				partlist.putExtra("mode", 6);
				startActivityForResult(partlist, 200);
				break;
			case R.id.view_principal:
				Intent intentd = new Intent(mContext,MemoPartnerActivity.class);
				intentd.putExtra("mode", 7);
				startActivityForResult(intentd, 100);
				break;
		}
	}

	private void saveData(){
		// The form is copied into the draft first; the checks then run in order and the first
		// failure shows a toast and stops. Only when all pass is the address geocoded, and that
		// reply in turn triggers updateClient.
		getViewValue();
		if (StringUtil.isBlank(salemain.getShortName())) {
			ToastUtil.showToast(mContext, "请填写简称");
		}  else if (salemain.getName().trim().length() > 500) {
			ToastUtil.showToast(mContext, "全称长度最多为500位");
		}else if(salemain.getShortName().trim().length() > 500){
			ToastUtil.showToast(mContext, "简称长度最多为500位");
		}else if(salemain.getUrl().trim().length() > 20){
			ToastUtil.showToast(mContext, "网址长度最多为20位");
		}  else if (!StringUtil.isBlank("" + salemain.getEmail())&& !StringUtil.isEmail("" + salemain.getEmail())) {
			ToastUtil.showToast(mContext, "请填正确的邮箱");
		} else {
			String address = salemain.getAddress();
			getJWDByAddress(address);
		}
	}
	private void getViewValue(){
		// The user id is read from shared preferences on every save.
		salemain.setUserId((String) SharedPreferencesConfig.config(mContext).get(InterfaceConfig.USERID));
		salemain.setName(mEtLongName.getText().toString());
		salemain.setShortName(mEtShortName.getText().toString());
		salemain.setDescription(mDetaDetaiedRemark.getText().toString());
		salemain.setUrl(mDetaCustomerIntnt.getText().toString());
		salemain.setAddress(mEtAddress.getText().toString());
		// mClient is loaded here: onClick ignores taps until the fetch returns.
		salemain.setId(mClient.getId());
		salemain.setEmail(mDetaEmailIntnt.getText().toString());
		// These tags come from setViewValue with the client's own ids, unless a popup selection
		// replaced them since.
		salemain.setCustomStatusId((Long) mCusState.getTag());
		salemain.setCustomLevelId((Long) mCusGrade.getTag());
		salemain.setCustomerSourceId((Long) mCusSource.getTag());
		salemain.setIndustryId((Long) mCusIndustry.getTag());
		salemain.setStaffSizeId((Long) mCusScale.getTag());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Region result: for the two province ids tested here only the province id is stored, and
		// the city and area ids keep whatever they held. Any other province stores province, city
		// and area ids together.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			SelectEntity select = (SelectEntity) data.getSerializableExtra("select");
			mCustomArea.setText(select.toString());
			if(select.getProvinceId().equals("81000")||select.getProvinceId().equals("82000")){
				salemain.setProvinceId(select.getProvinceId());
			}else{
				salemain.setProvinceId(select.getProvinceId());
				salemain.setCityId(select.getCityId());
				salemain.setAreaId(select.getAreaId());
			}
		}else if(requestCode==102&&resultCode==RESULT_OK){
			// The returned attachment count, defaulting to 0, is stored on mClient as a string and
			// redrawn.
			mClient.setFileNum(""+data.getIntExtra("num",0));
			mClietDetailAttTV.setText(mClient.getFileNum()+"个");
		}else if(requestCode == 100 && resultCode == RESULT_OK){
			List<Partner> list =(List<Partner>) data.getSerializableExtra("partner");
			if(list!=null && list.size()>0){
				// Only the last partner of the returned list becomes the owner; an empty or
				// missing list changes nothing.
				String id  = list.get(list.size()-1).getId();
				String name = list.get(list.size()-1).getName();
				salemain.setOwnerEmpId(id);
				mTvPrincipal.setText(name);
			}
		}else if (requestCode==200&&resultCode==RESULT_OK){
			List<Partner> list =(List<Partner>)data.getSerializableExtra("partner");
			// The returned list replaces the follow ids entirely. An empty list yields empty ids
			// and leaves the label unchanged.
			if(list!=null){
				String id="";
				String name="";
				for(Partner partner:list){
					id=id+partner.getId()+",";
					name=name+partner.getName()+",";
				}
				salemain.setFollowIds(id);
				if(!TextUtils.isEmpty(name)){
					mTvPartlist.setText(name.substring(0, name.length() - 1));
				}
			}
		}else if(requestCode==999&&resultCode==RESULT_OK){
			// The map choice fills the edit text and the draft's coordinates. On save the edit
			// text is read again and geocoded; if that reply has status "1" and at least one
			// result, its values replace these coordinates.
			AddressEntity addressEntity = (AddressEntity) data.getSerializableExtra("address");
			String address = addressEntity.getAddress();
			salemain.setAddress(address);
			salemain.setLongitude(addressEntity.getLo() + "");
			salemain.setLatitude(addressEntity.getLa() + "");
			mEtAddress.setText(address);
		}
	}

	private void initStagePopupWindow(final int type) {
		// Each popup is built only once. Later calls skip construction and reuse the stored
		// window, but still dim the background at the end.
		if((type==0&&stagePopWindow==null)||(type==1&&leavePopWindow==null)||(type==2&&sourcePopWindow==null)||(type==3&&industryPopWindow==null)||(type==4&&scalePopWindow==null)){
			LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.opportunity_stage_dia, null);
			final ListView listView = (ListView) ll.findViewById(R.id.listView1);

			if(type==0){
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(mContext);
				adpate.setLocusList(BaseData.getInstance(mContext).getBaseDataByType("custom_status"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						BaseDataEntity baseDataEntity = adpate.getItem(position);
						mCusState.setText(baseDataEntity.getName());
						mCusState.setTag(Long.valueOf(baseDataEntity.getId()));
						stagePopWindow.dismiss();
					}
				});
			}else if(type==1){
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(mContext);
				adpate.setLocusList(BaseData.getInstance(mContext).getBaseDataByType("custom_level"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						BaseDataEntity baseDataEntity = adpate.getItem(position);
						mCusGrade.setText(baseDataEntity.getName());
						mCusGrade.setTag(Long.valueOf(baseDataEntity.getId()));
						leavePopWindow.dismiss();
					}
				});
			}else if(type==2){
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(mContext);
				adpate.setLocusList(BaseData.getInstance(mContext).getBaseDataByType("customer_source"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						BaseDataEntity baseDataEntity = adpate.getItem(position);
						mCusSource.setText(baseDataEntity.getName());
						mCusSource.setTag(Long.valueOf(baseDataEntity.getId()));
						sourcePopWindow.dismiss();
					}
				});
			}else if(type==3){
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(mContext);
				adpate.setLocusList(BaseData.getInstance(mContext).getBaseDataByType("industry"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						BaseDataEntity baseDataEntity = adpate.getItem(position);
						mCusIndustry.setText(baseDataEntity.getName());
						mCusIndustry.setTag(Long.valueOf(baseDataEntity.getId()));
						industryPopWindow.dismiss();
					}
				});
			}else if(type==4){
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(mContext);
				adpate.setLocusList(BaseData.getInstance(mContext).getBaseDataByType("staff_size"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						BaseDataEntity baseDataEntity = adpate.getItem(position);
						mCusScale.setText(baseDataEntity.getName());
						mCusScale.setTag(Long.valueOf(baseDataEntity.getId()));
						scalePopWindow.dismiss();
					}
				});
			}
			PopupWindow pop;
			// The width wraps the list and the height is a third of the screen height, e.g. a
			// 1920-pixel-tall screen gives 640 pixels.
			pop = new PopupWindow(ll, LinearLayout.LayoutParams.WRAP_CONTENT, (StrUtil.getScreenSize(mContext).y / 3));

			// A background drawable is set and the popup is focusable so it takes the touches. The
			// dismiss listener restores full opacity, undoing the 0.5 dimming applied at the end
			// of this method.
			pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
			pop.setOutsideTouchable(false);
			pop.setTouchable(true);
			pop.setFocusable(true);
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			if(type==0){
				stagePopWindow=pop;
			}else if(type==1){
				leavePopWindow=pop;
			}else if(type==2){
				sourcePopWindow=pop;
			}else if(type==3){
				industryPopWindow=pop;
			}else if(type==4){
				scalePopWindow=pop;
			}
		}
		// Dims the whole activity window to half opacity each time a popup is about to show.
		backgroundAlpha(0.5f);
	}

	private void backgroundAlpha(float bgAlpha)
	{
		// Changing alpha on the window attributes affects the whole activity window, not just the
		// popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}


	/**
	 * 通过地址获取经纬度
	 *
	 **/
	private void getJWDByAddress(String address) {
		showLoading();
		ClientApi.getJWDByAddress(address).execute(mContext, new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						cancelLoading();
						ToastUtil.showToast(mContext, "网络不给力");
					}

					@Override
					public void onResponse(String response, int id) {
						// The reply is expected to be JSON with a status, and a geocodes array
						// whose first entry has location "lng,lat", province and city. Province
						// and city have "[]" stripped out. E.g. location "116.48,39.99" gives
						// longitude "116.48" and latitude "39.99".
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							if (status.equals("1")) {
								JSONArray array = jsonObject.getJSONArray("geocodes");
								if (array.length() > 0) {
									JSONObject object = array.getJSONObject(0);
									if (object != null) {
										String location = array.getJSONObject(0).getString("location");
										province=array.getJSONObject(0).getString("province").replace("[]", "");
										city=array.getJSONObject(0).getString("city").replace("[]", "");
										if (!StringUtil.isBlank(location)) {
											longitude = location.split(",")[0];
											lattitude = location.split(",")[1];
										}
										// These four are set whenever a first result exists, even
										// if its location was blank, in which case the earlier
										// longitude and latitude values are written.
										salemain.setLatitude(lattitude);
										salemain.setLongitude(longitude);
										salemain.setCity(city);
										salemain.setProvince(province);
									}
								}
							}
							// The update runs whenever the reply parses, even when status is not
							// "1" or there are no results. The loading indicator started above
							// stays up until updateClient's callback cancels it.
							updateClient();
						} catch (JSONException e) {
							e.printStackTrace();
							// If the reply fails to parse, loading is cancelled, a save-failed
							// toast is shown and no update is sent.
							cancelLoading();
							ToastUtil.showToast(mContext, "保存失败");
						}
					}
				});
	}
	/**
	 * 修改客户
	 *
	 **/
	private void updateClient() {
		// There is no showLoading here; the indicator started in getJWDByAddress is still showing
		// and is cancelled in both callbacks.
		ClientApi.update(salemain).execute(mContext, new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						cancelLoading();
						ToastUtil.showToast(mContext, "网络不给力");
					}

					@Override
					public void onResponse(String response, int id) {
						cancelLoading();
						try {
							JSONObject jsonObject = new JSONObject(response);
							String returnCode = jsonObject.getString("returnCode");
							// On returnCode "0" the draft is returned under "sale" with result
							// code -1, the value of RESULT_OK, and the activity finishes.
							// Otherwise the server's message is shown and the form stays open. A
							// parse error only prints the stack trace, since loading was already
							// cancelled.
							if (returnCode.equals("0")) {
								Intent intent=new Intent();
								intent.putExtra("sale",salemain);
								setResult(-1,intent);
								finish();
							} else {
								ToastUtil.showToast(mContext, jsonObject.optString("returnMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
