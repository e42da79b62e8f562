/*
 * Builds and submits a new sales opportunity from a form screen. onCreate creates an
 * OpportunityEntity (mSaleChance) and fills in any customer passed in the launching intent. It
 * then binds the views and preselects today's dates and the default stage, source and type from
 * BaseData. Clicks open date pop-ups, list pop-ups or picker activities, whose results flow back
 * through onActivityResult into mSaleChance, followIds and contactsId. Saving first needs a
 * network, then dataCheck copies the remaining text fields into mSaleChance and validates them,
 * and saveData posts everything through OpportunityApi and closes the screen on success.
 */
package com.day.likecrm.opportunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.day.likecrm.client.activity.SelectCustomerActivity;
import com.day.likecrm.client.event.ClientMessageEvent;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.base.BaseFragmentActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.entity.SaleStageEntity;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.memo.activity.MemoPartnerActivity;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.adpate.OpportunityBaseDataListAdpate;
import com.day.likecrm.opportunity.adpate.OpportunityStateListAdpate;
import com.day.likecrm.opportunity.api.OpportunityApi;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 添加商机
 */
public class AddOpportunityActivity extends BaseFragmentActivity implements View.OnClickListener{
	private Context context;
	private EditText nameEdit,descriptionEdit,remarkEdit,moneyEdit;
	private TextView startDataTV,endDataTV,sellStateTV,clientTV,opportunityTypeTV,opportunitySourceTV,add_opp_emp,add_opp_follow;
	/**
	 * The date pop-up and the stage pop-up are rebuilt on every open, while the source and type
	 * pop-ups are built on first use and then reused.
	 */
	private PopupWindow  popWindow,stagePopWindow,sourcePopWindow,typePopWindow;
	/**
	 * Scratch date shared by the date pop-up and its listeners; the month is kept 1-based here,
	 * unlike Calendar and DatePicker, which count months from 0.
	 */
	private int mYear,mDay,mMonth;
	/**
	 * mStartTime and mEndTime hold the confirmed dates as year, month and day joined by hyphens
	 * with no zero padding; initPopupWindow splits them back into three integers, so they must
	 * keep exactly three numeric parts.
	 */
	private String mStartTime,mEndTime,clientId ;
	private ShowRoundProcessDialog lodingDiaog;
	public  OpportunityEntity mSaleChance;
	/**
	 * followIds is a comma-separated follower id list ending in a comma, or empty; contactsId is
	 * the owner's employee id, set to the logged-in user's EMPID in inintView.
	 */
	private String followIds = "",contactsId="";
	private int dateState=0;//时间选择模式0为开始时间，其它为结束时间
	/**
	 * Holds the id of the stage clicked before the list switches to losing reasons, and is empty
	 * otherwise; it is reset whenever a stage, source or type pop-up is dismissed.
	 */
	private String popupMode="";//popuwindow 模式
	public static final int ADD_MEMO_CONTACT_FLG = 100;//相关联系人
	public static final int ADD_CUS_DETA_CONTACT_FLG = 110;//请选择客户
	public static final int ADD_OPP_EMP_FLG = 120;//负责人
	public static final int ADD_OPP_FOLLOW_FLG = 130;//关注人
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_opportunity);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		this.context = this;
		// The entity must exist before inintView runs, because inintView reads its customer name
		// and id.
		mSaleChance = new OpportunityEntity();
		lodingDiaog = new ShowRoundProcessDialog(context);
		// A non-empty clientId from the caller fixes the customer, and inintView then disables the
		// customer field so the picker cannot be opened.
		clientId = getIntent().getStringExtra("clientId");
		String clientName = getIntent().getStringExtra("clientName");
		if(clientId!=null && !clientId.equals("")){
			mSaleChance.setCustomId(clientId);
			mSaleChance.setCustomName(clientName);
		}
		// Order matters here: the views are bound first, then initDate and the three default
		// setters write text into them.
		inintView();
		initDate();
		setSaleStage();
		setOpportunitySource();
		setOpportunityType();
		
	}

	/**
	 * 初始化组件
	 */
	private void inintView() {
		((TextView) findViewById(R.id.top_title)).setText("新增机会");
		findViewById(R.id.top_lef).setOnClickListener(this);
		findViewById(R.id.top_ref).setOnClickListener(this);
		nameEdit = (EditText)findViewById(R.id.add_opp_NameEditText);
		descriptionEdit = (EditText)findViewById(R.id.add_opp_description);
		remarkEdit = (EditText)findViewById(R.id.add_opp_remark);
		moneyEdit = (EditText)findViewById(R.id.add_opp_moneyEditText);
		startDataTV = (TextView)findViewById(R.id.add_opp_startDataTextview);
		endDataTV = (TextView)findViewById(R.id.add_opp_endDataTextview);
		sellStateTV = (TextView)findViewById(R.id.add_opp_sellStateTV);
		clientTV = (TextView)findViewById(R.id.add_opp_client);
		opportunityTypeTV = (TextView)findViewById(R.id.add_opp_opportunityTypeTV);
		opportunitySourceTV = (TextView)findViewById(R.id.add_opp_opportunitySourceTV);
		add_opp_emp=(TextView)findViewById(R.id.add_opp_emp);
		add_opp_follow=(TextView)findViewById(R.id.add_opp_follow);

		startDataTV.setOnClickListener(this);
		endDataTV.setOnClickListener(this);
		sellStateTV.setOnClickListener(this);
		clientTV.setOnClickListener(this);
		opportunityTypeTV.setOnClickListener(this);
		opportunitySourceTV.setOnClickListener(this);
		add_opp_emp.setOnClickListener(this);
		add_opp_follow.setOnClickListener(this);

		if(mSaleChance.getCustomName()!=null){
			clientTV.setText(mSaleChance.getCustomName());
		}
		// The logged-in user is shown as the default owner, and their EMPID stays in contactsId
		// until the owner picker returns another person.
		Map<String, String> map = SharedPreferencesConfig.config(this);
		String name = map.get("LOGINNAME");
		add_opp_emp.setText(name);
		contactsId=map.get("EMPID");
		if (!TextUtils.isEmpty(mSaleChance.getCustomId())) {
			clientTV.setEnabled(false);
		}else{
			clientTV.setEnabled(true);
		}

		remarkEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A single-line remark is right-aligned; once the text wraps onto more lines, it
				// switches to left alignment.
				if (remarkEdit.getLineCount() > 1) {
					remarkEdit.setGravity(Gravity.LEFT);
				} else {
					remarkEdit.setGravity(Gravity.RIGHT);
				}

			}
		});

	}

	/**
	 * 初始化日期
	 */
	private void initDate(){
		// Both dates start as today; because Calendar.MONTH counts from 0, a Calendar month of 2
		// is stored and shown as 3.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mStartTime=mYear+"-"+mMonth+"-"+mDay;
		mEndTime=mYear+"-"+mMonth+"-"+mDay;
		startDataTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		endDataTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
	}
	/**
	 * 初始化时间弹出框
	 */
	private void initPopupWindow(){
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.memo_time_select_dia,
				null);
		final TextView tv = (TextView)layout.findViewById(R.id.textView1);
		DatePicker dp = (DatePicker) layout.findViewById(R.id.datePicker);
		TimePicker tp = (TimePicker) layout.findViewById(R.id.timePicker);
		tp.setVisibility(View.GONE);
		dp.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// Seeds the picker from whichever stored date dateState selects, so reopening shows the
		// last confirmed value rather than the last scrolled one.
		if(dateState==0){
			String[] str=mStartTime.split("-");
			mYear=Integer.valueOf(str[0]);
			mMonth=Integer.valueOf(str[1]);
			mDay=Integer.valueOf(str[2]);
			tv.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		}else{
			String[] str=mEndTime.split("-");
			mYear=Integer.valueOf(str[0]);
			mMonth=Integer.valueOf(str[1]);
			mDay=Integer.valueOf(str[2]);
			tv.setText(mYear + "年" + mMonth + "月" + mDay + "日");
		}

		// 绑定监听器
		dp.init(mYear, (mMonth - 1), mDay, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				// Scrolling only updates the scratch fields and the header text; nothing is stored
				// until the confirm button is pressed.
				mYear=year;
				mMonth=monthOfYear + 1;
				mDay=dayOfMonth;
				if(dateState==0){
					tv.setText(mYear + "年" + mMonth + "月" + mDay + "日");
				}else{
					tv.setText(mYear + "年" + mMonth + "月" + mDay + "日");
				}
			}
		});




		layout.findViewById(R.id.time_button1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel drops the scrolled date, because the scratch fields are
						// overwritten from the stored string on the next open.
						popWindow.dismiss();
					}
				});

		layout.findViewById(R.id.time_button2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirm writes both the display text and the hyphen-joined string for
						// the side that dateState selects.
						if (dateState == 0)
						{
							startDataTV.setText(mYear + "年" + mMonth + "月" + mDay+ "日");
							mStartTime=mYear+"-"+mMonth+"-"+mDay;
						}
						else
						{
							endDataTV.setText(mYear + "年" + mMonth + "月" + mDay + "日");
							mEndTime=mYear+"-"+mMonth+"-"+mDay;
						}
						popWindow.dismiss();
					}
				});
		popWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		popWindow.setOutsideTouchable(true);
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
		// The dismiss listener restores full window opacity, undoing the dimming applied at the
		// end of this method.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		backgroundAlpha(0.5f);
	}


	/**
	 * 背景透明度
	 *
	 * @param bgAlpha
	 */
	private void backgroundAlpha(float bgAlpha) {
		// Dims or restores the whole activity window through its alpha: 0.5f while a pop-up is
		// open and 1f once it closes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_opp_endDataTextview:
				// dateState must be set before initPopupWindow, which reads it to decide which
				// stored date to edit and which label to update.
				dateState=1;
				initPopupWindow();
				popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.add_opp_startDataTextview:
				dateState=0;
				initPopupWindow();
				popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.top_lef:
				closeKeyboard();// 关闭虚拟键盘
				finish();
				break;
			case R.id.top_ref:
				// Validation runs only when a network is available; the loading dialog shows just
				// before the request and is cancelled in both saveData callbacks.
				if(NetWorkAvailable.isNetworkAvailable(context)){
					if(dataCheck()){
						lodingDiaog.show();
						saveData();
					}
				}else{
					Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.add_opp_sellStateTV:
				// initStagePopupWindow assigns the pop-up field shown on the next line, so it must
				// be called first; its argument is 0 for stage, 1 for source and 2 for type.
				initStagePopupWindow(0);
				stagePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.add_opp_opportunitySourceTV:
				initStagePopupWindow(1);
				sourcePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.add_opp_opportunityTypeTV:
				initStagePopupWindow(2);
				typePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.add_opp_client:
				Intent intents = new Intent(context,
						SelectCustomerActivity.class);
				// The chosen customer comes back in onActivityResult under
				// ADD_CUS_DETA_CONTACT_FLG as a SaleClient extra named sale.
				startActivityForResult(intents, ADD_CUS_DETA_CONTACT_FLG);
				break;
			case R.id.add_opp_emp:
				Intent intentd = new Intent(this, MemoPartnerActivity.class);
				intentd.putExtra("mode", 7);//负责人
				// The picked owner comes back under ADD_OPP_EMP_FLG as a partner list.
				startActivityForResult(intentd, ADD_OPP_EMP_FLG);
				break;
			case R.id.add_opp_follow:
				Intent partlist=new Intent(this, MemoPartnerActivity.class);
				partlist.putExtra("mode", 6);
				// The current follower id string, including its trailing comma, is passed along as
				// the selected extra.
				partlist.putExtra("selected", followIds);
				startActivityForResult(partlist, ADD_OPP_FOLLOW_FLG);
				break;
			default:
				break;
		}
	}


	/**
	 * 检查数据
	 */
	private boolean dataCheck() {
		// Copies the description, remark and both dates into mSaleChance before any check, so they
		// are set even when validation fails; the method returns true only when the name, customer
		// and amount are present and the expected date is not before the discovery date.
		boolean flg = false;
		mSaleChance.setDescription(descriptionEdit.getText().toString());
		mSaleChance.setRemark(remarkEdit.getText().toString());
		mSaleChance.setBudgetDate(mEndTime);
		mSaleChance.setDiscoveryDate(mStartTime);
		if(nameEdit.getText().toString().equals("")){
				Toast.makeText(context, "请输入机会名称", Toast.LENGTH_SHORT).show();
		}else{
			mSaleChance.setName(nameEdit.getText().toString());
		
			// The customer check reads the label text, so a customer passed in by intent and one
			// picked later both satisfy it.
			if(clientTV.getText().equals("")){
					Toast.makeText(context, "请选择关联客户", Toast.LENGTH_SHORT).show();
			}else if(moneyEdit.getText().toString().equals("")||moneyEdit.getText().toString().equals("0")){
					Toast.makeText(context, "请输入预计销售金额", Toast.LENGTH_SHORT).show();
			}else{
				String moneyStr = moneyEdit.getText().toString();
				// A lone "." is saved as "0"; otherwise commas are stripped, so "1,200" is sent as
				// "1200".
				if(moneyStr.equals("")||moneyStr.equals(".")){
					mSaleChance.setSaleAmount("0");
				}else{
					mSaleChance.setSaleAmount(moneyStr.replace(",",""));
					
				}
		
				// Equal discovery and expected dates pass, because compareTime accepts a
				// comparison result of zero.
				if(!compareTime(StringUtil.strDate(mSaleChance.getDiscoveryDate()), StringUtil.strDate(mSaleChance.getBudgetDate()))){
					Toast.makeText(context, "预计成交日期不得早于发现日期", Toast.LENGTH_SHORT).show();
				}else{
					flg = true;
				}
			}
		}

			return flg;
			
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ADD_MEMO_CONTACT_FLG && resultCode == Activity.RESULT_OK) {

		}else if(requestCode==ADD_CUS_DETA_CONTACT_FLG && resultCode==Activity.RESULT_OK){
			SaleClient saleClient = (SaleClient) data.getSerializableExtra("sale");
			// The client id is concatenated with an empty string so the entity stores it as a
			// String.
			mSaleChance.setCustomId(saleClient.getClientId()+"");
			clientTV.setText(saleClient.getClientName());
		}
		else if(requestCode==ADD_OPP_EMP_FLG && resultCode==Activity.RESULT_OK){
			List<Partner> partList=(List<Partner>) data.getSerializableExtra("partner");
			// When several people come back, the last one in the list becomes the owner; a null or
			// empty list leaves the current owner in place.
			if (partList!= null && partList.size() > 0) {
				String id = partList.get(partList.size() - 1).getId();
				String name = partList.get(partList.size() - 1).getName();
				add_opp_emp.setText(name);
				contactsId=id;
			}
		}else if(requestCode==ADD_OPP_FOLLOW_FLG && resultCode==Activity.RESULT_OK){
			List<Partner> partList=(List<Partner>) data.getSerializableExtra("partner");
			if (partList!= null ) {
				// Ids and names are each joined with a trailing comma: partners with ids 7 and 9
				// give followIds "7,9,", and the label drops only the final comma from the names.
				// An empty list clears followIds but leaves the old label unchanged.
				String pId="";
				String pName="";
				for(Partner partner:partList){
					pId+=partner.getId()+",";
					pName+=partner.getName()+",";
				}
				followIds=pId;
				if(!TextUtils.isEmpty(pName)){
					add_opp_follow.setText(pName.substring(0,pName.length()-1));
				}

			}
		}

	}
	
	/**
	 * 初始化阶段PopupWindow
	 * type 0销售阶段1销售来源2销售类型
	 */
	private void initStagePopupWindow(final int type){
		// The stage pop-up is rebuilt on every call, replacing any losing-reason list shown last
		// time; the source and type pop-ups are built only while their field is still null.
		if(type == 0 || (type == 1 && sourcePopWindow == null) || (type ==2 && typePopWindow ==null)){
			LayoutInflater inflater = LayoutInflater.from(context);
			LinearLayout investlayout = (LinearLayout) inflater.inflate(
					R.layout.opportunity_stage_dia, null);
			ListView listView = (ListView) investlayout.findViewById(R.id.listView1);
			if(type == 0){
				final OpportunityStateListAdpate adpate= new OpportunityStateListAdpate(context);
				adpate.setLocusList(getSaleStageList());
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						// Clicking a stage named "输单" stores its id in popupMode and swaps the
						// list contents to BaseData's losing reasons instead of closing the
						// pop-up.
						if("输单".equals(adpate.getItem(arg2).getStageName())){
							popupMode = adpate.getItem(arg2).getId();
							adpate.setLocusList(BaseData.getInstance(context).getLosingReasonList());
							adpate.notifyDataSetChanged();
						}else{
							// With popupMode set, the clicked item is treated as a losing reason:
							// the stage becomes the stored id with the name "输单", and the reason's
							// id and name are recorded too.
							if(!"".equals(popupMode)){
								SaleStageEntity saleStageEntity = adpate.getItem(arg2);
								mSaleChance.setSaleStage(popupMode);
								mSaleChance.setSaleStageName("输单");
								mSaleChance.setLosingReason(saleStageEntity.getId());
								mSaleChance.setLosingReasonName(saleStageEntity.getStageName());
								sellStateTV.setText(mSaleChance.getSaleStageName());
							}else{
								// With popupMode empty, the clicked stage's id and name are stored
								// directly.
								SaleStageEntity saleStageEntity = adpate.getItem(arg2);
								mSaleChance.setSaleStage(saleStageEntity.getId());
								mSaleChance.setSaleStageName(saleStageEntity.getStageName());
								sellStateTV.setText(mSaleChance.getSaleStageName());
							}
							stagePopWindow.dismiss();
						}
					}
				});
			}else if(type == 1){
				final OpportunityBaseDataListAdpate adpate= new OpportunityBaseDataListAdpate(context);
				adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("opportunity_source"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						// Source and type picks store the entry id for the request and its name
						// for display.
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						mSaleChance.setOpportunitySource(baseDataEntity.getId());
						mSaleChance.setSourceName(baseDataEntity.getName());
						opportunitySourceTV.setText(baseDataEntity.getName());
						sourcePopWindow.dismiss();
					}
				});
			}else{
				final OpportunityBaseDataListAdpate adpate= new OpportunityBaseDataListAdpate(context);
				adpate.setLocusList(BaseData.getInstance(context).getBaseDataByType("opportunity_type"));
				listView.setAdapter(adpate);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						BaseDataEntity baseDataEntity = adpate.getItem(arg2);
						mSaleChance.setOpportunityType(baseDataEntity.getId());
						mSaleChance.setTypeName(baseDataEntity.getName());
						opportunityTypeTV.setText(baseDataEntity.getName());
						typePopWindow.dismiss();
					}
				});
			}
			PopupWindow pw=new PopupWindow(investlayout,
					ViewGroup.LayoutParams.WRAP_CONTENT, StrUtil.getScreenSize(context).y /3);
			pw.setBackgroundDrawable(new ColorDrawable(0));
			// Outside touches do not close these list pop-ups.
			pw.setOutsideTouchable(false);
			pw.setTouchable(true);
			pw.setFocusable(true);
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
					// Clearing popupMode on dismissal drops a losing-reason choice that was
					// started but not finished.
					popupMode = "";
				}
			});
			if(type == 0){
				this.stagePopWindow = pw;
			}else if(type == 1){
				this.sourcePopWindow = pw;
			}else{
				this.typePopWindow = pw;
			}
		}

		// Dimming runs on every call, including when a cached pop-up is reused, and the dismiss
		// listener undoes it.
		backgroundAlpha(0.5f);
	}
	
	/**
	 * 获取开始时间，结束时间比较
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	private boolean compareTime(Date startTime,Date endTime){
		// Returns true when startTime is on or before endTime, comparing the full Date values held
		// by the two Calendars.
		boolean flg = false;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(startTime);
		c2.setTime(endTime);
		int result = c1.compareTo(c2);
		if(result <= 0)
		{
			flg = true;
		}
		return flg;
	}
	
	/**
	 * 保存数据
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
					EventBus.getDefault().post(new ClientMessageEvent("AddOpportunityActivity"));
					Toast.makeText(context, "新增成功", Toast.LENGTH_SHORT).show();
					setResult(1000);
					finish();
					break;
				case 500:
					Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
					break;
			}
			lodingDiaog.cancel();
		}
		
	};


	private void saveData(){
		// followIds and contactsId are sent alongside the entity rather than inside it; `this` is
		// passed to execute together with a callback that parses the reply into a BaseBean.
		OpportunityApi.addOpportunity(mSaleChance,followIds,contactsId).execute(this, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				lodingDiaog.cancel();
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(BaseBean response, int id) {
				lodingDiaog.cancel();
				// A returnCode of 0 means success: EventBus subscribers receive a
				// ClientMessageEvent, the caller gets result code 1000 and the screen closes. Any
				// other code shows the server's return message and keeps the form open.
				if (response.getReturnCode() == 0) {
					EventBus.getDefault().post(new ClientMessageEvent("AddOpportunityActivity"));
					Toast.makeText(context, "新增成功", Toast.LENGTH_SHORT).show();
					setResult(1000);
					finish();
				}else{
					Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * 保存数据
	 */
	private class SaveDataRunnable implements Runnable{
		@Override
		public void run() {
			Message message = handler.obtainMessage();
			HttpClientUtil client = new HttpClientUtil(context);
			String url = "opportunity/insert.do";
			try {
			    List<NameValuePair> params = new ArrayList<NameValuePair>();
			    params.add(new BasicNameValuePair("name", mSaleChance.getName()));
			    params.add(new BasicNameValuePair("saleStage", mSaleChance.getSaleStage()));
			    params.add(new BasicNameValuePair("customId", mSaleChance.getCustomId()));
			    params.add(new BasicNameValuePair("saleAmount", mSaleChance.getSaleAmount()));
			    params.add(new BasicNameValuePair("discoveryDate", mSaleChance.getDiscoveryDate()));
			    params.add(new BasicNameValuePair("budgetDate", mSaleChance.getBudgetDate()));
			    params.add(new BasicNameValuePair("description", mSaleChance.getDescription()));
			    params.add(new BasicNameValuePair("remark", mSaleChance.getRemark()));
			    params.add(new BasicNameValuePair("opportunitySource", mSaleChance.getOpportunitySource()));
			    params.add(new BasicNameValuePair("opportunityType", mSaleChance.getOpportunityType()));
			    params.add(new BasicNameValuePair("followIds", followIds));
				params.add(new BasicNameValuePair("empId", contactsId));
			    if(mSaleChance.getSaleStageName()!=null&&mSaleChance.getSaleStageName().equals("输单")){
			    	 params.add(new BasicNameValuePair("losingReason", mSaleChance.getLosingReason()));
			    }
			    String re = client.post_session(url, params);
			    JSONObject jsonObject = new JSONObject(re);
			    int returnCode = jsonObject.getInt("returnCode");
			    if(returnCode == 0){
			    	message.what = 200;
			    }
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 500;
			}
			handler.sendMessage(message);
		}
		
	}
	
	/**
	 * 设置销售阶段 和  ID
	 */
	private void setSaleStage(){
		// The first stage of the unfiltered list becomes the default selection, so it may differ
		// from the first row of the filtered stage pop-up; an empty list leaves the stage unset.
		List<SaleStageEntity> salestList = BaseData.getInstance(context).getSaleStageList();
		if(salestList.size()>0){
			SaleStageEntity saleStageEntity = salestList.get(0);
			sellStateTV.setText(saleStageEntity.getStageName());
			mSaleChance.setSaleStage(saleStageEntity.getId());
			mSaleChance.setSaleStageName(saleStageEntity.getStageName());
		}
	}
	
	/**
	 * 设置销售来源 和  ID
	 */
	private void setOpportunitySource(){
		List<BaseDataEntity> baseDataEntities = BaseData.getInstance(context).getBaseDataByType("opportunity_source");
		// The first entry whose isDefault is "1" is preselected; if none is flagged, the source
		// stays unset and the label keeps its layout text.
		for(BaseDataEntity baseDataEntity : baseDataEntities){
			if(baseDataEntity.getIsDefault().equals("1")){
				opportunitySourceTV.setText(baseDataEntity.getName());
				mSaleChance.setOpportunitySource(baseDataEntity.getId());
				break;
			}
		}
	}
	
	/**
	 * 设置销售类型 和  ID
	 */
	private void setOpportunityType(){
		List<BaseDataEntity> baseDataEntities = BaseData.getInstance(context).getBaseDataByType("opportunity_type");
		// Works the same way as setOpportunitySource, but for the opportunity_type entries and the
		// type label.
		for(BaseDataEntity baseDataEntity : baseDataEntities){
			if(baseDataEntity.getIsDefault().equals("1")){
				opportunityTypeTV.setText(baseDataEntity.getName());
				mSaleChance.setOpportunityType(baseDataEntity.getId());
				break;
			}
		}
	}

	/**
	 * 获取销售状态，去掉作废和输单
	 * @return
	 */
	private List<SaleStageEntity> getSaleStageList() {
		// Builds the rows for the stage pop-up, dropping stages named "作废" and "输单" and keeping
		// BaseData's order.
		List<SaleStageEntity> list = new ArrayList<>();
		List<SaleStageEntity> rawList = BaseData.getInstance(AddOpportunityActivity.this).getSaleStageList();
		for (SaleStageEntity sse : rawList) {
			if (!"作废".equals(sse.getStageName()) && !"输单".equals(sse.getStageName())) {
				list.add(sse);
			}
		}
		return list;
	}
}
