/*
 * Shows one client's details in a fragment hosted by ClientDetailsActivity, switches between
 * read-only and edit mode through the host's top-bar views, lists the client's follow-up sales
 * records, and saves or deletes the client on the server. onAttach must run before onCreateView:
 * it creates the edit list, progress dialog and HTTP helper, and hands the single Handler to the
 * host activity. onCreateView then runs initView, setViewValue and getViewValue in that order,
 * because each step needs the views or the salemain copy made by the one before. Every network
 * call runs on a new thread and reports back through a message code that the handler acts on.
 * Saving goes from the geocode lookup (1005/-1005) to the modify request (300) and then reloads
 * the records.
 */
package com.day.likecrm.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.ParticipantResp;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.dao.SharedPreferencesConfig;
import com.day.likecrm.client.activity.ClientDetailsActivity;
import com.day.likecrm.client.activity.CustomerMapActivity;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.locus.activity.AddLocusActivity;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.opportunity.adpate.OpportunityDetailMoreAdpate;
import com.day.likecrm.opportunity.entity.AttEntity;
import com.day.likecrm.opportunity.entity.SalesRecordEntity;
import com.day.likecrm.opportunity.view.ScrollViewListView;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves every clickable view, including the top_ref and top_lef views passed into the
 * constructor, and dispatches on the view id.
 */
public class ClientFragmentss extends Fragment implements View.OnClickListener {
	private TextView deta_gd, deta_customer_detaress_bow;
	private TextView tv_partlist;// 跟进人
	private TextView tv_principal;// 负责人
	private View view_principal;// 负责人点击
	private View view_partlist;// 跟进点击
	private ScrollViewListView deta_list;
	private ImageView deta_gd_img;
	private EditText deta_detaied_remark, deta_customer_name,
			deta_customer_detaress, deta_customer_shortname, deta_customer_intnt;
	private Button client_butt;
	private List<BaseDataEntity> list;
	private List<BaseDataEntity> leavelist;
	private List<SalesRecordEntity> locuslist;
	private LinearLayout deta_line_gd, top_ref;
	private RelativeLayout deta_line_gd_bow, clien_lin;
	private OpportunityDetailMoreAdpate adapter;
	private TextView cus_grade,ref_title;
	/**
	 * salemain is the copy that getViewValue fills from the fields and that is sent on save; sale
	 * is the client passed in, which supplies the starting values and the client id.
	 */
	private SaleClient salemain;
	private SaleClient sale;
	/**
	 * Holds sale's state id as text; getViewValue parses it back with Integer.valueOf, so it must
	 * stay numeric.
	 */
	private String status = "0";
	private float classification = 0;
	private String cuname, intnt, remark,area;
	/**
	 * flag is true while the screen is in edit mode; gdflag is true while the read-mode "more"
	 * block is expanded in place of the record list.
	 */
	private Boolean flag = false;
	private Boolean gdflag = false;
	int clentv = 0;
	// 详细信息中所有可以编辑EditText，Text
	private List<EditText> edilist;
	/**
	 * getTimeItem shows this dialog, and the handler cancels it on every message, whatever its
	 * code.
	 */
	private ShowRoundProcessDialog loginDiaog;
	private HttpClientUtil httpClientUtil;
	private PopupWindow stagePopWindow;
	private PopupWindow leavePopWindow;
	private ClientDetailsActivity activity;
	private  String  followIds="";
	private final int LUY_SUCCESS = 11;
	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the fragment;
	 * worker threads send their results here. It is also given to the host in onAttach, so codes
	 * 500 and 600, which carry an id and a name in their data bundle, arrive from outside this
	 * fragment's threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			loginDiaog.cancel();
			switch (msg.what) {
			
			case LUY_SUCCESS:
				ToastUtil.showToast(getActivity(), "mp3地址"+msg.obj.toString());
				
				break;
			case 200:
				if (locuslist != null) {
					locuslist.clear();
					adapter.setLocusList(locuslist);
					adapter.notifyDataSetChanged();
					
				}

				// parseJson never returns null; a failed parse gives an empty or partial list, so
				// a bad response shows fewer records rather than crashing.
				locuslist = (List<SalesRecordEntity>) msg.obj;
				adapter.setLocusList(locuslist);
				adapter.notifyDataSetChanged();
				break;
			case 300:
				// 数据保存
				ToastUtil.showToast(getActivity(), "编辑成功");
				// After a successful modify, the address views are refreshed from salemain, a
				// blank address shows the placeholder, and getTimeItem then reloads the record
				// list.
				if (!StringUtil.isBlank(salemain.getClientAddress().trim())) {
					deta_customer_detaress.setText(salemain.getClientAddress());
					deta_customer_detaress_bow.setText(salemain.getClientAddress());
					}else {
						deta_customer_detaress_bow.setText("您没有填写地址!");
					}
				getTimeItem();
				break;
				
			case -1004:
				// 数据保存
				ToastUtil.showToast(getActivity(), "修改失败,网络超时");
				break;
				
			case -1006:
				// 数据保存
				ToastUtil.showToast(getActivity(), "删除失败,网络超时");
				break;
				
			case 500:
				// 数据保存
				Bundle bundle=msg.getData();
				String id=bundle.getString("id");
				// The owner id comes from the bundle as text and must parse as a long.
				salemain.setOwnerEmpId(Long.valueOf(id));
				String name=bundle.getString("name");
				tv_principal.setText(name);
				break;
				
			case 600:
				// 数据保存
				Bundle partlitbd=msg.getData();
				String parid=partlitbd.getString("id");
				String parname=partlitbd.getString("name");
				// The follower names arrive with a trailing comma, as setViewValue builds them, so
				// the last character is dropped for display: "A,B," shows as "A,B".
				salemain.setFollowIds(parid);
				if(!TextUtils.isEmpty(parname))
				tv_partlist.setText(parname.substring(0, parname.length() - 1));
				break;
			
			// Success and failure of the geocode lookup both go on to the update; after a failure
			// la, laout, city and province keep their earlier values, which start as empty
			// strings.
			case -1005:
			case 1005:
				
				
				updateCusLable(salemain.getClientName(),salemain.getShortName(),salemain.getStateIdStr(),salemain.getLeaveIdStr(),salemain.getClientMark(),
						salemain.getClientUrl(),salemain.getClientAddress(),salemain.getClientId()+"",la,laout,city,province,salemain.getFollowIds(),salemain.getOwnerEmpId()+"");
				break;
				
			case 1006:
				
				// The delete response in msg.obj is not examined; any reply without an exception
				// closes the screen.
				getActivity().finish();

				break;
			default:
				break;
			}
		};
	};
	private boolean isflagstateshow = false;
	private boolean isflagleaveshow = false;
	private PopupWindow statepopupWindow = null;
	final int QUERY_CUS_LABLE_LEVEL_SCUESS = 1002;
	final int QUERY_CUS_LABLE_LEVEL_ERROR = -1002;
	final int QUERY_CUS_LABLE_STATUS_SCUESS = 1003;
	final int QUERY_CUS_LABLE_STATUS_ERROR = -1003;
	final int UPDATE_CUS_SCUESS = 1004;
	final int UPDATE_CUS_ERROR = -1004;

	public PopupWindow gradeopupWindow;

	/**
	 * Keeps the client and the host's top-bar views; initView later writes the title and edit
	 * label and makes this fragment their click listener.
	 */
	public ClientFragmentss(SaleClient salem,
			TextView titel,LinearLayout top_ref,TextView ref_title,LinearLayout top_lef) {
		this.sale = salem;
		this.titel = titel;
		this.top_ref = top_ref;
		this.ref_title=ref_title;
		this.top_lef=top_lef;
	}

	LinearLayout    top_lef;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be ClientDetailsActivity; any other host throws
		// ClassCastException here.
		this.activity = (ClientDetailsActivity) activity;
		// edilist must exist before onCreateView, because initView adds the editable fields to it.
		edilist = new ArrayList<EditText>();
		loginDiaog = new ShowRoundProcessDialog(activity);
		httpClientUtil = new HttpClientUtil(activity);
		this.activity.setHandler(handler);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater
				.from(getActivity())
				.inflate(R.layout.fragment_client_details, null);
		// Order matters: initView finds the views, setViewValue creates salemain and fills the
		// views, and getViewValue copies the views back into salemain.
		initView(view);
		setViewValue();
		getViewValue();
		return view;
	}

	private void setViewValue() {

		// An int state id such as 3 becomes "3" here and is turned back into 3 in getViewValue.
		status = sale.getStateId() + "";
		// Only the follower ids and owner are copied from sale here; every other field of salemain
		// comes from the views in getViewValue.
		salemain = new SaleClient();
		if(StringUtil.isBlank(sale.getStatename())){	isflagstateshow=true;}
		if(StringUtil.isBlank(sale.getLeavename())){	isflagleaveshow=true;}
		cus_grade.setText(sale.getLeavename());
		cus_grade.setTag(sale.getLeaveIdStr());
		deta_detaied_remark.setText(sale.getClientMark());
		deta_customer_name.setText(sale.getClientName());
		deta_customer_intnt.setText(sale.getClientUrl());
		deta_customer_shortname.setText(sale.getShortName());
		tv_principal.setText(sale.getEmpName());
		List<ParticipantResp> list=sale.getPartlist();
		String names="";
		String ids="";
		// Names and ids are joined with a trailing comma: participants with ids 5 and 9 give ids
		// "5,9,". The id string keeps that comma when stored and sent as followIds.
		if(list!=null&&list.size()>0){
			for(ParticipantResp bean:list){
				names+=bean.getEmpName()+",";
				ids+=bean.getEmpId()+",";
			}
		}
		salemain.setFollowIds(ids);
		salemain.setOwnerEmpId(sale.getOwnerEmpId());
		if(!TextUtils.isEmpty(names)){
			tv_partlist.setText(names.substring(0, names.length() - 1));
		}
		// With a blank address the editable field stays empty and only the display text shows the
		// placeholder.
		if(!StringUtil.isBlank(sale.getClientAddress().trim())){
	 	 deta_customer_detaress.setText(sale.getClientAddress());
	 	deta_customer_detaress_bow.setText(sale.getClientAddress());
	 	}else {
	 		deta_customer_detaress_bow.setText("您没有填写地址!");
		}
	}

	private TextView titel;

	/** 获取数据 */
	private void getTimeItem() {
		// Runs from onResume and after a successful save; the result comes back to the handler as
		// 200 or -1.
		if (loginDiaog != null)
			loginDiaog.show();
		new Thread(new DataRunnable()).start();
	}

	/**
	 * 解析json数据
	 * 
	 * @param jsonStr
	 * @return
	 */
	private List<SalesRecordEntity> parseJson(String jsonStr) {
		List<SalesRecordEntity> salesList = new ArrayList<SalesRecordEntity>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			int returnCode = jsonObject.getInt("returnCode");
			jsonObject.getString("returnMessage");
			// basePath is read before returnCode is checked, so a reply without it yields an empty
			// list even on success.
			String basePath = jsonObject.getString("basePath");
			if (returnCode == 0) {
				SalesRecordEntity salesRecord;
				AttEntity att;
				JSONArray jsonArray = jsonObject.getJSONArray("returnData");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					salesRecord = new SalesRecordEntity();
					salesRecord.setBillId(obj.getString("billId"));
					salesRecord.setBillType(obj.getString("billType"));
					salesRecord.setContent(obj.getString("content"));
					salesRecord.setCreateDate(obj.getString("createDate"));
					salesRecord.setCreateId(obj.getString("createId"));
					salesRecord.setAddress(obj.getString("address"));
					salesRecord.setLatitude(obj.getString("latitude"));
					salesRecord.setLongitude(obj.getString("longitude"));
					salesRecord.setFlag(obj.getString("flag"));
					salesRecord.setId(obj.getString("id"));
					salesRecord.setUserName(obj.getString("userName"));
					// 附件列表，按音频和图片分开
					JSONArray attList = obj.getJSONArray("attList");
					List<AttEntity> mp3List=new ArrayList<AttEntity>();
					List<AttEntity> imgList=new ArrayList<AttEntity>();
					for (int j = 0; j < attList.length(); j++) {
						JSONObject attObj = (JSONObject) attList.get(j);
						att = new AttEntity();
						att.setAttId(attObj.getString("attId"));
						att.setBillId(attObj.getString("billId"));
						// Attachment paths are relative and are prefixed with basePath: "base/"
						// and "x.mp3" give "base/x.mp3".
						att.setPath(basePath + attObj.getString("path"));
						att.setThumbnailPath(basePath
								+ attObj.getString("thumbnailPath"));
						att.setAudioTime(attObj.getString("audioTime"));
						att.setType(attObj.getString("type"));
						// Attachments typed other than AUDIO or IMAGE are dropped.
						if ("AUDIO".equals(att.getType()))
							mp3List.add(att);
						else if ("IMAGE".equals(att.getType()))
							imgList.add(att);
					}
					salesRecord.setMp3ArrList(mp3List);
					salesRecord.setImgArrList(imgList);
					salesList.add(salesRecord);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return salesList;
	}

	/**
	 * 数据保存
	 */
	private void getViewValue() {
		// Concatenating with "" turns the Editable into a String.
		cuname = deta_customer_name.getText() + "";
		intnt = deta_customer_intnt.getText() + "";
		remark = deta_detaied_remark.getText() + "";
		titel.setText(deta_customer_shortname.getText() + "");
		area = deta_customer_detaress.getText() + "";
		// The user id is read from shared preferences as a string and parsed; a missing or
		// non-numeric value throws here.
		salemain.setUserId(Long.parseLong((String) (SharedPreferencesConfig
				.config(getActivity())).get(InterfaceConfig.USERID)));
		salemain.setStateId(Integer.valueOf(status));
		salemain.setClientAddress(area);
		salemain.setClientName(cuname);
		salemain.setShortName(deta_customer_shortname.getText() + "");
		salemain.setClientUrl(intnt);
		salemain.setClientMark(remark);
		salemain.setClientId(sale.getClientId());
		// A null tag becomes the text "null" through the concatenation.
		salemain.setLeaveIdStr(cus_grade.getTag()+"");
	}

	/** 初始化界面 */
	private void initView(View view) {
		// Opens in read mode: the top-right label offers editing, and the top bar becomes this
		// fragment's click target.
		ref_title.setText("编辑");
		titel.setText(sale.getClientName());
		top_ref.setVisibility(View.VISIBLE);
		top_ref.setOnClickListener(this);
		 top_lef.setOnClickListener(this);
		deta_customer_detaress_bow = (TextView) view
				.findViewById(R.id.deta_customer_detaress_bow);
		
		deta_line_gd_bow = (RelativeLayout) view
				.findViewById(R.id.deta_line_gd_bow);
		deta_line_gd_bow.setOnClickListener(this);
		
		deta_detaied_remark = (EditText) view
				.findViewById(R.id.deta_detaied_remark);//备注
		 // The remark is limited to 200 characters and the client name, further down, to 20.
		 deta_detaied_remark.setFilters(new InputFilter[] {new  InputFilter.LengthFilter(200)}); 
		cus_grade = (TextView) view.findViewById(R.id.cus_grade);
		cus_grade.setOnClickListener(this);
		cus_grade.setEnabled(false);
		deta_line_gd = (LinearLayout) view.findViewById(R.id.deta_line_gd);
		deta_gd = (TextView) view.findViewById(R.id.deta_gd);
		clien_lin = (RelativeLayout) view.findViewById(R.id.clien_lin);
		deta_list = (ScrollViewListView) view.findViewById(R.id.deta_list);
		edilist.add(deta_detaied_remark);
		adapter = new OpportunityDetailMoreAdpate(getActivity());
		deta_list.setAdapter(adapter);

		view_principal = view.findViewById(R.id.view_principal);
		tv_principal = (TextView) view.findViewById(R.id.tv_principal);
		view_principal.setOnClickListener(this);
		// The owner and follower rows exist at once but only become clickable in edit mode.
		view_principal.setClickable(false);
		view_partlist = view.findViewById(R.id.view_partlist);
		tv_partlist = (TextView) view.findViewById(R.id.tv_partlist);
		view_partlist.setOnClickListener(this);
		view_partlist.setClickable(false);

		deta_gd_img = (ImageView) view.findViewById(R.id.deta_gd_img);
		deta_gd_img.setBackgroundResource(R.drawable.contacts_but_mag_down);
		deta_line_gd.setOnClickListener(this);
        deta_customer_detaress= (EditText) view.findViewById(R.id.deta_customer_detaress);
        edilist.add(deta_customer_detaress);//地区
		deta_customer_shortname = (EditText) view.findViewById(R.id.deta_customer_shortname);
	     edilist.add(deta_customer_shortname);//客户简称
		deta_customer_name = (EditText) view.findViewById(R.id.deta_customer_name);
		 deta_customer_name.setFilters(new InputFilter[] {new  InputFilter.LengthFilter(20)});//客户名太长
        edilist.add(deta_customer_name);//客户名字
		deta_customer_intnt = (EditText) view.findViewById(R.id.deta_customer_intnt);
        edilist.add(deta_customer_intnt);//网址
		top_ref.setOnClickListener(this);
		client_butt = (Button) view.findViewById(R.id.client_butt);
		client_butt.setOnClickListener(this);
		//设置不可编辑
		for(int i=0;i<edilist.size();i++){
			edilist.get(i).setEnabled(false);
		}
		
		// The status list feeds showStatePopupWindow and the level list feeds showPopupWindow.
		list = BaseData.getInstance(getActivity()).getBaseDataByType(
				"custom_status");
		leavelist = BaseData.getInstance(getActivity()).getBaseDataByType(
				"custom_level");
	}

	// 显示状态的可选择性
	/**
	 * 描述：点击弹出对话框显示状态列表.
	 * 
	 * @param view 弹框的锚点视图
	 */
	private void showStatePopupWindow(View view) {

		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_cusstateppwind, null);
		LinearLayout stateView = (LinearLayout) contentView
				.findViewById(R.id.stateViewValue);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		param.setMargins(5, 0, 0, 0);
		// 添加.显示状态的可选择性
		for (int i = 0; i < list.size(); i++) {
			BaseDataEntity baseDataEntity = list.get(i);
			TextView text = new TextView(getActivity());
			text.setText(baseDataEntity.getName());
			text.setTag(baseDataEntity.getId());
			text.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					statepopupWindow.dismiss();
				}
			});
			stateView.addView(text);
		}
		statepopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		statepopupWindow.setTouchable(true);
		statepopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击不会立即消失
			}
		});
		// Setting a background drawable is what lets touches outside the popup dismiss it.
		statepopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));

		statepopupWindow.showAsDropDown(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// cus_grade is enabled only in edit mode, so the level picker can only open then;
		// initStagePopupWindow builds the popup once and dims the window before it is shown
		// centred.
		case R.id.cus_grade:
			   initStagePopupWindow(1);
				leavePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.view_principal:
			Intent intentd = new Intent(activity, MemoPartnerActivity.class);
			intentd.putExtra("mode", 7);
			// Started through the host activity, so the host receives the result for request code
			// 100.
			activity.startActivityForResult(intentd, 100);
			break;
		case R.id.view_partlist:
			Intent partlist = new Intent(activity, MemoPartnerActivity.class);
			// Passes the current comma-separated follower ids under "selected".
			partlist.putExtra("selected", salemain.getFollowIds());
			partlist.putExtra("mode", 6);
			activity.startActivityForResult(partlist, 200);
			break;
		case R.id.top_lef:
			// The back view in edit mode leaves editing without sending anything, but getViewValue
			// still copies the edited text into salemain and the title. Outside edit mode it
			// closes the activity.
			cus_grade.setEnabled(false);
			client_butt.setVisibility(View.VISIBLE);
			 if(flag){
					for (int i = 0; i < edilist.size(); i++) {
						edilist.get(i).setEnabled(false);
					}
					ref_title.setText("编辑");
					flag = false;
					deta_line_gd.setVisibility(View.VISIBLE);
					deta_list.setVisibility(View.VISIBLE);
					deta_gd.setText("更多");
					deta_gd_img.setVisibility(View.VISIBLE);
					deta_line_gd_bow.setVisibility(View.VISIBLE);
					clien_lin.setVisibility(View.GONE);
					view_principal.setClickable(false);
					view_partlist.setClickable(false);
					deta_gd_img.setBackgroundResource(R.drawable.contacts_but_mag_down);
					deta_line_gd
							.setBackgroundResource(R.drawable.contacts_but_rectangle_def);
					getViewValue();

		 }else{
			 getActivity().finish();
		 }
			break;

		case R.id.top_ref:
			// The first press enters edit mode: it enables the fields and pickers, hides the
			// record list, "more" bar, map row and add button, and shows the detail block.
			if (flag == false) {
				ref_title.setText("保存");
				cus_grade.setEnabled(true);
				for (int i = 0; i < edilist.size(); i++) {
					edilist.get(i).setEnabled(true);
				}

				deta_list.setVisibility(View.GONE);
				deta_gd_img.setVisibility(View.GONE);
				clien_lin.setVisibility(View.VISIBLE);
				deta_line_gd.setVisibility(View.GONE);
				client_butt.setVisibility(View.GONE);

				view_principal.setClickable(true);
				view_partlist.setClickable(true);
				deta_line_gd_bow.setVisibility(View.GONE);;
				flag = true;
				
			} else {
				// The second press restores the read layout, collects the field values and starts
				// the save chain: geocode, then message 1005/-1005, then updateCusLable, then 300.
				cus_grade.setEnabled(false);
				client_butt.setVisibility(View.VISIBLE);
				deta_line_gd.setVisibility(View.VISIBLE);

				for (int i = 0; i < edilist.size(); i++) {
					edilist.get(i).setEnabled(false);
				}
				ref_title.setText("编辑");
				flag = false;
				view_principal.setClickable(false);
				view_partlist.setClickable(false);
				deta_list.setVisibility(View.VISIBLE);
				deta_gd.setText("更多");
				deta_gd_img.setVisibility(View.VISIBLE);
				deta_line_gd_bow.setVisibility(View.VISIBLE);
				clien_lin.setVisibility(View.GONE);
				deta_gd_img.setBackgroundResource(R.drawable.contacts_but_mag_down);
				deta_line_gd.setBackgroundResource(R.drawable.contacts_but_rectangle_def);
				getViewValue();
				getJWDByAddress(salemain.getClientAddress());
			}

			break;
		case R.id.deta_line_gd:

			// When flag is set, a confirmation dialog leads to a delete after a network check;
			// otherwise the press toggles between the expanded detail block and the record list.
			if (flag) {
				AlertDialog.Builder build = new AlertDialog.Builder(
						getActivity());
				View deview = LayoutInflater.from(getActivity()).inflate(
						R.layout.delete_item, null);
				build.setView(deview);
				build.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				build.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (!NetWorkAvailable
										.isNetworkAvailable(getActivity())) {
									Toast.makeText(getActivity(), "网路不可用",
											Toast.LENGTH_SHORT).show();
								} else {
									delCus(salemain.getClientId()+"");
								}

							}
						});
				build.show();
			} else {
				if (!gdflag) {
					clien_lin.setVisibility(View.VISIBLE);
					deta_gd.setText("收起");
					deta_gd_img.setVisibility(View.VISIBLE);
					deta_list.setVisibility(View.GONE);
					deta_gd_img.setBackgroundResource(R.drawable.contacts_but_mag_up);
					deta_line_gd_bow.setVisibility(View.GONE);
					gdflag = true;
				} else {

					gdflag = false;
					deta_gd.setText("更多");
					clien_lin.setVisibility(View.GONE);
					deta_list.setVisibility(View.VISIBLE);
					deta_gd_img.setVisibility(View.VISIBLE);
					deta_gd_img
							.setBackgroundResource(R.drawable.contacts_but_mag_down);
					deta_line_gd_bow.setVisibility(View.VISIBLE);					
				}
			}
			break;
			
		case R.id.deta_line_gd_bow:
		
			 Intent intentCus=new Intent(getActivity(), CustomerMapActivity.class);
			 // The map gets the original sale, not salemain, so it shows the address as it was
			 // loaded.
			 intentCus.putExtra("sale", sale);
			 startActivity(intentCus);	
			break;
			
		case R.id.client_butt:
			Intent intent = new Intent(getActivity(),
					AddLocusActivity.class);
			// The client id is sent as text under saleChanceId, with billType CUSTOM.
			intent.putExtra("saleChanceId",new StringBuilder(String.valueOf(sale.getClientId())).toString());
			intent.putExtra("billType","CUSTOM");
			// When AddLocusActivity returns, onResume runs getTimeItem, which reloads the record
			// list.
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新客户信息
	 */
	private void updateCusLable(final String name,final String shortName,final String customStatusId,final String customLevelId,final String description,final String url,
			final String address,final String id,final String la,final String laout,final String city,final String province,final String followIds,final String ownerEmpId){
		new Thread(new Runnable() {				
			@Override
			public void run() {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("name",name));
				nvps.add(new BasicNameValuePair("shortName",shortName));
				nvps.add(new BasicNameValuePair("customStatusId",customStatusId));
				nvps.add(new BasicNameValuePair("customLevelId",customLevelId));
				nvps.add(new BasicNameValuePair("description",description));
				nvps.add(new BasicNameValuePair("url",url));
				nvps.add(new BasicNameValuePair("address",address));
				nvps.add(new BasicNameValuePair("id",id));
				nvps.add(new BasicNameValuePair("longitude",la));
				nvps.add(new BasicNameValuePair("latitude",laout));
				nvps.add(new BasicNameValuePair("city",city));
				nvps.add(new BasicNameValuePair("province", province));
				nvps.add(new BasicNameValuePair("followIds", followIds));
				nvps.add(new BasicNameValuePair("ownerEmpId", ownerEmpId));
				
				try {
					String smsStr=httpClientUtil.post_session("custom/modify.do", nvps);
					JSONObject jsonObject=new JSONObject(smsStr);
					Message message=new Message();
					// Only returnCode "0" sets what to 300. Otherwise the message keeps what 0,
					// which no case handles, so the handler only closes the dialog.
					if(jsonObject.getString("returnCode").equals("0")){
						message.what=300;
					}else{
						ToastUtil.showToast(getActivity(), jsonObject.getString("returnMessage"));
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					Message message=new Message();
					message.what=-1004;
					handler.sendMessage(message);
				}
			}
		}).start();
	}


	/**
	 * Builds one TextView per level; tapping one writes its name and its id tag onto cus_grade,
	 * the same result as the level list in initStagePopupWindow.
	 */
	private void showPopupWindow(View view) {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_cusgradeppwind, null);
		LinearLayout stateView = (LinearLayout) contentView
				.findViewById(R.id.cus_leavel);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		param.setMargins(5, 0, 0, 0);
		for (int i = 0; i < leavelist.size(); i++) {
			TextView text = new TextView(getActivity());
			BaseDataEntity baseDataEntity = leavelist.get(i);
			text.setText(baseDataEntity.getName());
			text.setTag(baseDataEntity.getId());
			text.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cus_grade.setText(text.getText() + "");
					cus_grade.setTag(text.getTag());
					gradeopupWindow.dismiss();
				}
			});
			
			stateView.addView(text);
		}
		gradeopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		gradeopupWindow.setTouchable(true);
		gradeopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击不会立即消失
			}
		});
		// 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法dismiss弹框
		// 这里为了使用户点击PopupWindow外部范围可以关闭PopupWindow做了一下处理
		gradeopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
		
		gradeopupWindow.showAsDropDown(view);
	

	}

	@Override
	public void onResume() {
		super.onResume();
		getTimeItem();
	}

	private class RatingBarListener implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// classification holds the latest rating reported to this listener.
			classification = rating;

		}

	}

	/**
	 * Written by the geocode thread and read when the handler gets 1005 or -1005; they keep the
	 * last successful lookup.
	 */
	private String la="";
	private String laout="";
	private String province="";
	private String city="";
	final int ADD_CUS_ADDRESS_SUCCESS  = 1005;
	final int ADD_CUS_ADDRESS_ERROR  = -1005;
	/**
	 * 通过地址获取经纬度
	 * @param address
	 */
	public void getJWDByAddress(final String address) {
		
        final String addRessStr=address;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("address",addRessStr));
                    nvps.add(new BasicNameValuePair("key", "YOUR_AMAP_API_KEY"));
                    try {
                        String customStr = httpClientUtil.post_api(InterfaceConfig.GEOCODE_URL,nvps);
                        JSONObject jsonObject=new JSONObject(customStr);
                        if(jsonObject.getString("status").equals("1")){
							JSONArray array=jsonObject.getJSONArray("geocodes");
							if(array.length()>0){
								JSONObject object=array.getJSONObject(0);
								if(object!=null){
									String location=array.getJSONObject(0).getString("location");
									// getString on an empty JSON array returns "[]", which the
									// replace turns into an empty string.
									province=array.getJSONObject(0).getString("province").replace("[]", "");
									city=array.getJSONObject(0).getString("city").replace("[]", "");
									if(!StringUtil.isBlank(location)){
										// A location of "12.5,34.5" gives la "12.5" and laout
										// "34.5".
										la=location.split(",")[0];
										laout=location.split(",")[1];
									}
								}
							}
						}
                        // Success is sent even when status is not "1" or no geocode was found, so
                        // the update still runs with the previous coordinates.
                        Message message=new Message();
                        message.what=ADD_CUS_ADDRESS_SUCCESS;
                        handler.sendMessage(message);
                       
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what = ADD_CUS_ADDRESS_ERROR;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
    }
    
    final int DEL_CUS_ADDRESS_SUCCESS  = 1006;
	final int DEL_CUS_ADDRESS_ERROR  = -1006;
	/*
	 * 删除客户
	 */
	public  void delCus(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("id", id));
				try {
					String customStr = httpClientUtil.post_session(
							"custom/delete.do", nvps);
					Message msg = new Message();
					msg.what = DEL_CUS_ADDRESS_SUCCESS;
					msg.obj = customStr;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DEL_CUS_ADDRESS_ERROR;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Fetches the CUSTOM sales records for this client. On success it sends 200 with the parsed
	 * list. On an exception it sends -1, which the handler only uses to close the progress dialog.
	 */
	private class DataRunnable implements Runnable {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			HttpClientUtil client = new HttpClientUtil(getActivity());
			String url = "salesrecord/selectSalesRecordList.do";
			try {
				List<NameValuePair> paramsNameValuePair = new ArrayList<NameValuePair>();
				paramsNameValuePair
						.add(new BasicNameValuePair("billType", "CUSTOM"));
				// The client id is sent as billId together with billType CUSTOM.
				paramsNameValuePair.add(new BasicNameValuePair("billId", new StringBuilder(String.valueOf(sale.getClientId())).toString()));
				String json = client.post_session(url, paramsNameValuePair);
				msg.what = 200;
				msg.obj = parseJson(json);
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}

	}

	/**
	 * 描述：初始化PopupWindow. 参数说明: type 0 为客户状态，1 为客户级别
	 * 
	 */
	private void initStagePopupWindow(int type) {
		if ((type == 0 && stagePopWindow == null)
				|| (type == 1 && leavePopWindow == null)) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.opportunity_stage_dia, null);
			ListView listView = (ListView) layout.findViewById(R.id.listView1);
			if (type == 0) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getActivity());
				adpate.setLocusList(BaseData.getInstance(getActivity())
						.getBaseDataByType(
								"custom_status"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						adpate.getItem(arg2);
						stagePopWindow.dismiss();
					}
				});
			} else if (type == 1) {
				final OpportunityBaseDataListAdpate adpate = new OpportunityBaseDataListAdpate(
						getActivity());
				adpate.setLocusList(BaseData.getInstance(getActivity())
						.getBaseDataByType(
								"custom_level"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The chosen level's id is stored as the tag of cus_grade, which
						// getViewValue reads as leaveIdStr.
						BaseDataEntity bean = adpate.getItem(arg2);
						BaseDataEntity dataEntity = (BaseDataEntity) bean;
						cus_grade.setText(dataEntity.getName());// 设置客户级别
						cus_grade.setTag(dataEntity.getId());
						leavePopWindow.dismiss();
					}
				});
			}
			PopupWindow popupWindow = new PopupWindow(layout,
					ViewGroup.LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(
							getActivity()).y / 3);
			// A transparent background plus focusable true lets the back key dismiss the popup
			// while outside touches do not.
			popupWindow.setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(false);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
			if (type == 0) {
				stagePopWindow = popupWindow;
			} else if (type == 1) {
				leavePopWindow = popupWindow;
			}
		}
		backgroundAlpha(0.5f);
	}

	private void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, dimming everything behind the popup.
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	private String getCurrentDate() {
		// The date parts are joined by underscores and the time digits are written without
		// separators.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	@Override
	public void onStop() {
		super.onPause();
		// Stops media playback in the record adapter when the fragment stops.
		adapter.closeMediaPlay();
	}

}
