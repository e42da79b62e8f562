/*
 * Shows the server's customer list so the user can pick one customer, which is handed back to the
 * calling screen. Loading always goes through inithttp, which starts DataRunnable on a worker
 * thread. The worker reads the shared filter fields (levelId, myvalue, orderBy, sortType,
 * serachName, pageIndex) at the moment it runs, posts the POST response's parsed list to handler,
 * and handler refreshes the adapter or the empty view on the UI thread. The level popup, the
 * mine/follow/subordinate popup, the time-sort toggle and the search box each set those fields
 * first and then call inithttp. Tapping a row returns that customer through setResult and closes
 * the screen.
 */
package com.day.likecrm.client;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.activity.NewCustomerActivity;
import com.day.likecrm.client.adapter.ClientListAdapterNew;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.base.BaseData;
import com.day.likecrm.common.entity.BaseDataEntity;
import com.day.likecrm.common.entity.CusClientBean;
import com.day.likecrm.common.entity.CusClientResp;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.ListSort;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.PromotedActionsLibrary;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.contacts.ContactsActivity;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 客户
 */
public class SelectCustomerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The first three layouts are the filter bar's tap targets; dataView and noDataView are
	 * swapped by handler depending on whether the result is empty.
	 */
	private LinearLayout client_main_z, client_main_time, client_main_fj, dataView;
	public LinearLayout addresslist_select_ll;
	private TextView client_main_zt, client_main_time_text, client_main_fj_text, nodataTextView;
	private PopMenu popMenu;
	private PopMenu wdpopMenu;

	private Drawable nav_xia, nav_shang;
	private Resources res;
	/**
	 * timeflag picks the next sort direction for the time button: false means the next tap asks
	 * for descending, true means ascending.
	 */
	private Boolean fjflag = false, timeflag = false;
	/**
	 * listclient is the list the adapter shows, and its contents are replaced on each successful
	 * load; mainlistclient keeps the latest server result.
	 */
	private List<SaleClient> listclient, mainlistclient;
	public ClientListAdapterNew adapter;
	private FrameLayout frameLayout;
	private ListSort<SaleClient> listSort;
	
	private ShowRoundProcessDialog loginDiaog;//菊花转转
	
	private PullToRefreshListView pullToRefreshListView;
	private EditText searchET;
	private LinearLayout noDataView;
	
	private Activity activity;
	private CusClientBean slbean;
	/**
	 * Set from each successful response.
	 */
	private int totalPages;
	private int pageIndex = 0;
	/**
	 * pageIndex stays 0 and pageSize is 10000, so one request effectively fetches the whole
	 * filtered list; the sort and filter handlers reset pageIndex to 0 before reloading.
	 */
	private int pageSize = 10000;
	public static boolean CHECKMODE = false;
	
	private boolean isRefresh = false;
	private boolean isMore = false;
	/**
	 * The level id sent as customLevelId; an empty string means no level filter and also selects
	 * which empty-list message is shown.
	 */
	private String levelId = "";
	
	/**
	 * 筛选所需变量
	 * */
	private String[] str;
	/**
	 * Popup labels, in order; their position 0, 1, 2 maps to the flag values "1", "2", "3" in
	 * wdpopmenuItemClickListener.
	 */
	private String[] stateitems = { "我的","关注", "下属" };
	
	/**
	 * Created in a field initializer while the activity is built on the main thread, so it is
	 * bound to the main looper and handleMessage can touch views; what 200 carries a parsed list
	 * and 300 a request failure.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The progress dialog opened by inithttp is closed for every outcome before branching.
			loginDiaog.cancel();
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				List<SaleClient> list = (List<SaleClient>) msg.obj;
				
				// parseJson yields an empty list for a non-zero returnCode or an unparseable body,
				// so those cases land in the empty-view branch, not in the 300 toast.
				if (list.size() > 0) {
					dataView.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
					mainlistclient = list;
					pullToRefreshListView.onMoreComplete(isMore);
					if (listclient != null) {
						listclient.clear();
					}
					// The result is copied into the adapter's list rather than swapping
					// references, so the adapter keeps the same list object.
					listclient.addAll(mainlistclient);
					adapter.setValue(listclient);
					adapter.notifyDataSetChanged();
					isSearch = false;
				} else {
					dataView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					// Empty-view text depends on the filters: with no level and flag "2" it reads
					// the follow message, with flag "3" the subordinate message, with any level
					// set a generic one, and with flag "1" or "" a prompt to add customers.
					if (levelId.equals("") && myvalue.equals("2")) {
						nodataTextView.setText("关注内容为空");
					} else if (levelId.equals("") && myvalue.equals("3")) {
						nodataTextView.setText("下属内容为空");
					} else if (!levelId.equals("")) {
						nodataTextView.setText("暂无数据");
					} else if (levelId.equals("") && (myvalue.equals("1") || myvalue.equals(""))) {
						nodataTextView.setText("赶紧添加客户吧!");
					}
				}
				break;
			case 300:
				// A duration of 1 is the value of Toast.LENGTH_LONG.
				Toast.makeText(SelectCustomerActivity.this, "获取客户失败", 1).show();
				break;
			}
		}
	};

	/**
	 * Maps a level popup key to the levelId to send: "全部" maps to "" (no filter) and each level id
	 * maps to itself.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	
	/**
	 * 是否搜索
	 */
	private boolean isSearch = false;
	/**
	 * Sent as queryString; set from the search box on search or when the box is cleared.
	 */
	private String serachName = "";
	/**
	 * Remembers the last flag chosen in the mine/follow/subordinate popup; nothing shown here
	 * reads it back.
	 */
	private String histmyvalue = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcustomer);
		initNew();
		initView();
		// Views and the adapter must exist before the first load, because the handler writes into
		// them.
		getValue();
	}

	/**
	 * 加载客户列表
	 * */
	private void getValue(){
		// The first load asks for the user's own customers.
		myvalue = "1";
		
		inithttp(levelId);
	}
	
	/**
	 * 页面数据初始化
	 */
	private void initNew() {
		listclient = new ArrayList<SaleClient>();
		listSort = new ListSort<SaleClient>();
		res = getResources();
		nav_xia = res.getDrawable(R.drawable.iconfont_xia);
		// Compound drawables need bounds before they can be drawn, so each arrow is given its
		// intrinsic minimum size here.
		nav_xia.setBounds(0, 0, nav_xia.getMinimumWidth(), nav_xia.getMinimumHeight());
		nav_shang = res.getDrawable(R.drawable.iconfont_shang);
		nav_shang.setBounds(0, 0, nav_shang.getMinimumWidth(), nav_shang.getMinimumHeight());
	}

	/**
	 * 页面控件初始化
	 */
	private void initView() {
		noDataView = (LinearLayout)findViewById(R.id.client_nodata);
		dataView = (LinearLayout)findViewById(R.id.client_data);
		
		((TextView) findViewById(R.id.top_title)).setText("选择客户");
		((LinearLayout) findViewById(R.id.top_ref)).setVisibility(View.GONE);

		frameLayout = (FrameLayout) findViewById(R.id.container);
		loginDiaog = new ShowRoundProcessDialog(this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.client_main_list);
		addresslist_select_ll = (LinearLayout) findViewById(R.id.addresslist_select_ll);
		adapter = new ClientListAdapterNew(this);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(ItemClickListener);

		searchET = (EditText) findViewById(R.id.contacts_ss);
		nodataTextView = (TextView)findViewById(R.id.nodataTextView);
		
		wdpopMenu = new PopMenu(this);
		// Items are added in stateitems order, so a popup position indexes straight into that
		// array.
		wdpopMenu.addItems(stateitems);
		wdpopMenu.setOnItemClickListener(wdpopmenuItemClickListener);

		final TextWatcher seachwatcher = new TextWatcher() {

			// 输入框中编辑状态改变时，监听文字后调用的方法
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only reacts when the box becomes empty: it resets to "我的" with no level and
				// reloads with an empty queryString, restoring the full list after a search.
				if (s.toString().equals("")) {
					adapter.getSalelist().clear();
					adapter.notifyDataSetChanged();
					isSearch = true;
					serachName = searchET.getText().toString();
					myvalue = "1";
					levelId = "";
					client_main_fj_text.setText("我的");
				 	client_main_zt.setText("客户等级");
					inithttp("");
				}
			}

			// 状态改变前， 监听输入前调用的方法
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// 状态改变后，监听输入后调用的方法
			@Override
			public void afterTextChanged(Editable s) {

			}

		};
		searchET.addTextChangedListener(seachwatcher);

		/**
		 * 搜索键盘，跳转搜索
		 * */
		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 // Runs a search on the keyboard's send action or on an Enter key event; any other
				 // action is left to default handling by returning false.
				 if (actionId == EditorInfo.IME_ACTION_SEND
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager inputmanger  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					// getCurrentFocus is expected to be the search box here, since the editor
					// action comes from it.
					inputmanger.hideSoftInputFromWindow(SelectCustomerActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					adapter.getSalelist().clear();
			    	adapter.notifyDataSetChanged();
			    	isSearch = true;
			    	levelId = "";
			    	serachName = searchET.getText().toString();
			    	client_main_zt.setText("客户等级");
			    	// An empty flag sends the search without the mine/follow/subordinate
			    	// restriction, unlike the cleared-box reset, which uses "1".
			    	myvalue = "";
			    	inithttp("");
			        return true;
			     }
			     return false;
			}
		});
		
		/**
		 * 更多回调
		 * */
		pullToRefreshListView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
			@Override
			public void onMore() {
				if (!NetWorkAvailable.isNetworkAvailable(SelectCustomerActivity.this)) {
					ToastUtil.showToast(SelectCustomerActivity.this, "网络连接失败，请重试");
				} else {
					// The load-more callback reloads with the current filters; since pageIndex is
					// not advanced here, it asks for the same page again.
					inithttp(levelId);
				}
			}
		});
		
		/**
		 * 筛选控件
		 */
		client_main_z = (LinearLayout) findViewById(R.id.client_main_z);
		client_main_zt = (TextView) findViewById(R.id.client_main_zt);
		client_main_z.setOnClickListener(this);
		/**
		 * 按时间排序
		 */
		client_main_time = (LinearLayout) findViewById(R.id.client_main_time);
		client_main_time_text = (TextView) findViewById(R.id.client_main_time_text);
		client_main_time.setOnClickListener(this);

		client_main_fj = (LinearLayout) findViewById(R.id.client_main_fj);
		client_main_fj.setOnClickListener(this);
		client_main_fj_text = (TextView) findViewById(R.id.client_main_fj_text);

		popMenu = new PopMenu(this);
		List<BaseDataEntity> list = BaseData.getInstance(SelectCustomerActivity.this)
				.getBaseDataByType("custom_level");

		// Without level data the level popup gets no items and str stays null.
		if (list.size() > 0) {
			str = new String[0];
			popMenu.addItems(str);
			str = new String[list.size() + 1];

			// Each entry is "label,key"; entry 0 is the all-levels option whose key "全部" maps to
			// an empty levelId.
			str[0] = "全部,全部";
			map.put("全部", "");
			for (int i = 0; i < list.size(); i++) {
				BaseDataEntity bde = list.get(i);
				// For example, a level named VIP with id 5 becomes "VIP,5" and the map gets 5
				// mapped to 5.
				str[i + 1] = bde.getName() + "," + bde.getId() + "";
				map.put(bde.getId(), bde.getId());
			}
			popMenu.addItems(str);
		}

		popMenu.setOnItemClickListener(popmenuItemClickListener);
		/**
		 * 全局按钮的方法
		 * */
		SuspensionFrame();
	}
	
	/**
	 * 数据适配器加载网络
	 *
	 * @param stateId 未使用
	 * */
	private void inithttp(String stateId){
		// With no network the request is skipped entirely and the dialog is never shown, so
		// nothing is left for handler to cancel.
		if (!NetWorkAvailable.isNetworkAvailable(SelectCustomerActivity.this)) {
			Toast.makeText(SelectCustomerActivity.this, "网路不可用", Toast.LENGTH_SHORT).show();
		} else {
			loginDiaog.show();
			// The stateId argument is ignored; DataRunnable reads the fields instead, so callers
			// must set them before calling this.
			new Thread(new DataRunnable()).start();
		}
	}
	
	/**
	 * 当全局按钮的方法
	 * */
	private void SuspensionFrame(){
	// Sets up a floating action menu in the container frame with two items, manual add and import
	// from contacts, plus a main button.
	PromotedActionsLibrary promotedActionsLibrary = new PromotedActionsLibrary();
		promotedActionsLibrary.setup(getApplicationContext(), frameLayout);
		
		 /**
	     * 按钮的监听
	     */

		View.OnClickListener add_nor = new View.OnClickListener() {

			@Override
			@TargetApi(11)
			public void onClick(View v) {
				// Each item toggles the menu's open or closed animation, then opens its screen 600
				// ms later, letting the animation play first.
				if (promotedActionsLibrary.isMenuOpened()) {
					promotedActionsLibrary.closePromotedActions().start();
				} else {
					promotedActionsLibrary.openPromotedActions().start();
				}
				new Handler().postDelayed(new Runnable() {

					/**
					 * 0.6秒后跳转手动添加客户
					 */
					@Override
					public void run() {
						Intent intent = new Intent(SelectCustomerActivity.this, NewCustomerActivity.class);
						startActivity(intent);
					}
				}, 600);
			}
		};
		
		View.OnClickListener onClicklogin = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

			}
		};
		
		/**
		 * 导入通讯录
		 */
		View.OnClickListener onClickimport = new View.OnClickListener() {

			@Override
			@TargetApi(11)
			public void onClick(View v) {
				if (promotedActionsLibrary.isMenuOpened()) {
					promotedActionsLibrary.closePromotedActions().start();
				} else {
					promotedActionsLibrary.openPromotedActions().start();
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(SelectCustomerActivity.this, ContactsActivity.class);
						// This extra tells ContactsActivity that it was opened to import contacts
						// as new customers.
						intent.putExtra("Newcust", "Newcust");
						startActivity(intent);
					}
				}, 600);

			}
		};
		promotedActionsLibrary.addItem(getResources().getDrawable(R.drawable.client_tab_hand_but_nor), add_nor);
		promotedActionsLibrary.addItem(getResources().getDrawable(R.drawable.client_tab_but_bigcontact_nor),
				onClickimport);
		promotedActionsLibrary.addMainItem(getResources().getDrawable(R.drawable.client_tab_hover_but_nor));
	}
	
	
	/**
	 * 客户页面按钮监听
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.client_main_z:
			// The tapped filter label turns red and the other two turn grey, marking which control
			// was used last.
			client_main_zt.setTextColor(res.getColor(R.color.red));
			client_main_time_text.setTextColor(res.getColor(R.color.clent_huise));
			client_main_fj_text.setTextColor(res.getColor(R.color.clent_huise));

			popMenu.showAsDropDown(client_main_z);
			break;
		case R.id.client_main_time:
			client_main_zt.setTextColor(res.getColor(R.color.clent_huise));
			client_main_time_text.setTextColor(res.getColor(R.color.red));
			client_main_fj_text.setTextColor(res.getColor(R.color.clent_huise));
			// Alternates the update-date sort: the first tap sends desc and sets timeflag, the
			// next sends ASC and clears it.
			if (!timeflag) {
				orderBy = "t1.update_date";
				sortType = "desc";
				pageIndex = 0;
				inithttp("");
				timeflag = true;
			} else {
				pageIndex = 0;
				timeflag = false;
				orderBy = "t1.update_date";
				sortType = "ASC";
				inithttp("");
			}
			
			break;
		case R.id.client_main_fj:
			client_main_zt.setTextColor(res.getColor(R.color.clent_huise));
			client_main_fj_text.setTextColor(res.getColor(R.color.red));
			client_main_time_text.setTextColor(res.getColor(R.color.clent_huise));
			// Opens the mine/follow/subordinate popup under its button; the choice is handled by
			// wdpopmenuItemClickListener.
			wdpopMenu.showAsDropDown(client_main_fj);
			break;
		default:
			break;
		}
	}
	
	/**
	 * popwindow 我的，下属
	 */
	AdapterView.OnItemClickListener wdpopmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			/* 
			 * 1:我的
			 * 2:关注
			 * 3:我的下属 */
			myvalue = stateitems[position];
			client_main_fj_text.setText(myvalue);
			if(myvalue.equals("我的")){
				myvalue = "1";
			}else if(myvalue.equals("关注")){
				myvalue = "2";
			}else{
				myvalue = "3";
			}
			histmyvalue = myvalue;
			pageIndex = 0;
			// The level filter in levelId is kept, so the reload combines it with the new flag.
			inithttp(myvalue);
			wdpopMenu.dismiss();
		}
	};
	
	/**
	 * 选中客户并返回
	 * */
	AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// List positions are one ahead of adapter positions here, so position - 1 maps the
			// tapped row to its adapter item.
			SaleClient client = adapter.getItem(position - 1);
			// The short name overwrites the client name on the returned object, so the caller
			// receives the short name as the customer name.
			client.setClientName(client.getShortName());
			// SaleClient travels as an Intent extra under the key "sale", so it must be
			// Serializable or Parcelable.
			intent.putExtra("sale", client);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	
	/** popwindow 客户等级
	 * 
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Splits the "label,key" entry: the label becomes the button text and the key is
			// looked up in map; for example "VIP,5" shows VIP and filters by level 5.
			client_main_zt.setText(str[position].split(",")[0]);
			filterData(str[position].split(",")[1]);
			popMenu.dismiss();
		}
	};
	
	/**
	 * 筛选标识 1:我的 2:关注 3:下属
	 */
	private String myvalue = "";
	
	/**
	 * 筛选排序的标识符 按时间
	 */
	private String orderBy = "";
	
	private String sortType = "";
	/**
	 * popwindow 筛选
	 * 
	 * @param key
	 */
	private void filterData(String key) {
		// The key came from the same str entries that filled map, so the lookup finds a value; the
		// all-levels entry yields "".
		levelId = map.get(key);
		pageIndex = 0;
		inithttp(levelId);
	}
	
	private String[] clearStr = new String[0];
	/**
	 * 格式化客户列表查询
	 *
	 * @return List<SaleClient>
	 */
	private List<SaleClient> parseJson(String str) {
		List<SaleClient> slist = new ArrayList<SaleClient>();
		try {
			Gson gson = new Gson();
			// Parsed into slbean, a field, so the last response stays on the activity.
			slbean = gson.fromJson(str, CusClientBean.class);
			// Only returnCode 0 counts as success; any other code, a null body or a parse
			// exception yields an empty list.
			if (slbean != null && slbean.getReturnCode() == 0) {
				totalPages = slbean.getTotalPages();
				List<CusClientResp> listcust = slbean.getReturnData();
				for (CusClientResp client : listcust) {
					SaleClient bean = new SaleClient();
					bean.setClientId(client.getId());
					bean.setClientName(client.getName());
					bean.setShortName(client.getShortName());
					bean.setEmpName(client.getEmpName());
					// Create and update dates arrive as "yyyy-MM-dd HH:mm:ss" text and are
					// reformatted by StringUtil for display.
					bean.setClientTime(StringUtil.longdateStr(StringUtil.strDate(client.getCreateDate(), "yyyy-MM-dd HH:mm:ss")));
					bean.setNumber(client.getNumber());
					bean.setClientAddress(client.getAddress());
					bean.setClientUrl(client.getUrl());
					bean.setClientMark(client.getDescription());
					// Numeric status and level ids are turned into strings by concatenation.
					bean.setStateIdStr(client.getCustomStatusId() + "");
					bean.setStatename(client.getCustomStatusName());
					bean.setLeaveIdStr(client.getCustomLevelId() + "");
					bean.setLeavename(client.getCustomLevelName());
					bean.setOpportunityCount(client.getOpportunityCount());
					bean.setContractAmount(client.getContractAmount());
					bean.setOwnerEmpId(client.getOwnerEmpId());
					bean.setPartlist(client.getPartlist());
					bean.setUpdateDate(StringUtil.longdateStr(StringUtil.strDate(client.getUpdateDate(), "yyyy-MM-dd HH:mm:ss")));

					slist.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never null: callers always get a list, possibly empty.
		return slist;
	}
	
	/**
	 * 客户列表查询
	 */
	private class DataRunnable implements Runnable {

		@Override
		public void run() {
			// The message comes from handler, so sendMessage delivers it to the UI thread.
			Message message = handler.obtainMessage();

			HttpClientUtil httpclient = new HttpClientUtil(SelectCustomerActivity.this);
			
			String path = "custom/selectCustomList.do";
			try {
				List<NameValuePair> paramsNameValuePair = new ArrayList<NameValuePair>();
				// Every filter is read now, on the worker thread, so changes made after inithttp
				// but before this point are the ones sent.
				paramsNameValuePair.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
				paramsNameValuePair.add(new BasicNameValuePair("pageSize", pageSize + ""));

				paramsNameValuePair.add(new BasicNameValuePair("customLevelId", levelId));
				paramsNameValuePair.add(new BasicNameValuePair("orderBy", orderBy));
				paramsNameValuePair.add(new BasicNameValuePair("sortType", sortType));
				paramsNameValuePair.add(new BasicNameValuePair("queryString", serachName));
				// flag carries myvalue: "1" mine, "2" follow, "3" subordinate, or "" for an
				// unrestricted search.
				paramsNameValuePair.add(new BasicNameValuePair("flag", myvalue));
				// post_session is a blocking network call, which is why it runs off the UI thread.
				String jString = httpclient.post_session(path, paramsNameValuePair);

				message.what = 200;
				// Parsing happens on the worker thread; the UI thread only gets the finished list.
				message.obj = parseJson(jString);
			} catch (Exception e) {

				e.printStackTrace();
				// Any exception from building or sending the request becomes the 300 failure
				// toast; obj stays unset.
				message.what = 300;
			}
			// Sent in both outcomes, so handler always closes the dialog opened by inithttp.
			handler.sendMessage(message);
		}
	}
}
