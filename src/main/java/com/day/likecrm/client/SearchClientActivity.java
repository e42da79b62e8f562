/*
 * Searches customers by keyword and opens a chosen one in a details screen. Pressing send or Enter
 * clears the list, shows a progress dialog and starts a worker thread. That thread posts the
 * keyword to the server and turns the JSON reply into SaleClient rows. It hands the rows, or a
 * failure code, to a main-thread Handler, which fills the adapter, toggles the no-result panel and
 * clears the busy flag. Coming back from the details screen reruns the current search, and from
 * then on the back button reports RESULT_OK.
 */
package com.day.likecrm.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.activity.ClientDetailsActivity;
import com.day.likecrm.client.adapter.ClientListAdapterNew;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.entity.CusClientBean;
import com.day.likecrm.common.entity.CusClientResp;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.dao.SharedPreferencesConfig;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchClientActivity extends BaseActivity{

	private ListView listView;
	private EditText searchET;
	public ClientListAdapterNew mAdpate;
	private String userId;
	private ShowRoundProcessDialog lodingDiaog;
	/**
	 * True from the start of a request until the handler has its reply; while it is set, the
	 * editor listener ignores new submits.
	 */
	private boolean isSearch = false;
	private Context context;
	private TextView nodataTextView;
	private LinearLayout noDataView;
	private LinearLayout dataView;
	/**
	 * Set once a details screen has returned, so the back button returns RESULT_OK to the opener.
	 */
	private boolean isflg = false;
	private String seachConten = "";
	/**
	 * Holds the last parsed reply; parseJson overwrites it on the worker thread.
	 */
	private CusClientBean slbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search_client);
		context = this;
		// 获取用户ID
	    userId = (String) SharedPreferencesConfig.config(this).get(InterfaceConfig.USERID);
	    lodingDiaog = new ShowRoundProcessDialog(context);
		initView();
	}

	private void initView() {
         ((TextView) findViewById(R.id.top_title)).setText("搜索客户");
		listView = (ListView) findViewById(R.id.client_main_list);
		searchET = (EditText) findViewById(R.id.contacts_ss);
		nodataTextView = (TextView) findViewById(R.id.nodataTextView);
		noDataView = (LinearLayout)findViewById(R.id.client_nodata);
		dataView = (LinearLayout)findViewById(R.id.client_data);
		
		mAdpate = new ClientListAdapterNew(this);
		listView.setAdapter(mAdpate);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, ClientDetailsActivity.class);
				// Passes the tapped row; request code 1000 is the value onActivityResult matches
				// to rerun the search.
				intent.putExtra("sale", mAdpate.getItem(arg2));
				SearchClientActivity.this.startActivityForResult(intent, 1000);
		
			}
		});

		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts the IME send action or an Enter key event; event is null for plain IME
				// actions, so it is checked before use.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					//隐藏键盘
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// A submit while a request is running returns false, so the key is not
					// consumed and no second thread starts.
					if (isSearch) {
						return false;
					}
					// Blank or whitespace-only input shows a toast instead of a request; a
					// non-blank keyword is sent untrimmed.
					if (!searchET.getText().toString().trim().equals("")) {
						// Old rows are cleared first, so they don't show while the new results
						// load.
						mAdpate.getSalelist().clear();
						mAdpate.notifyDataSetChanged();
						isSearch = true;
						lodingDiaog.show();
						seachConten =searchET.getText().toString();
						DataRunnable mt = new DataRunnable(searchET.getText().toString());
						new Thread(mt).start();
						
					}else{
						Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});
		
		findViewById(R.id.top_lef).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells the opener that data may have changed, but only if a details screen was
				// visited.
				if(isflg){
					setResult(RESULT_OK);
				}
				finish();
			}
		});

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 200 carries the parsed list. An empty list, which is also what parseJson returns for
			// a bad or rejected reply, shows the no-result panel.
			case 200:
				List<SaleClient> list = (List<SaleClient>) msg.obj;
				mAdpate.setValue(list);
				mAdpate.notifyDataSetChanged();
				if(list.size() == 0){
					noDataView.setVisibility(View.VISIBLE);
					nodataTextView.setText("无搜索结果");
					dataView.setVisibility(View.GONE);
				}else{
					noDataView.setVisibility(View.GONE);
					dataView.setVisibility(View.VISIBLE);
				}
				break;
			// 500 means the request threw; the list stays empty from the clear done before the
			// request.
			case 500:
				Toast.makeText(context, "网络不给力", 100).show();
				break;
			}
			// Runs for both codes, so the dialog closes and searching is allowed again whatever
			// the outcome.
			lodingDiaog.cancel();
			isSearch = false;
			
		
		}
	};

	/**
	 * 解析json数据填入集合
	 */
	private List<SaleClient> parseJson(String json) {
		// The list stays empty when the JSON fails to parse, the bean is null or returnCode is
		// nonzero; an exception in the loop keeps the rows added before it.
		List<SaleClient> list = new ArrayList<SaleClient>();
		try {
			Gson gson = new Gson();
			slbean = gson.fromJson(json, CusClientBean.class);
			if (slbean != null && slbean.getReturnCode() == 0) {
				List<CusClientResp> cusClientResps = slbean.getReturnData();
				for (CusClientResp cusClientResp : cusClientResps) {
					SaleClient saleClient = new SaleClient();
					saleClient.setClientId(cusClientResp.getId());
					saleClient.setCity(cusClientResp.getCity());
					saleClient.setClientName(cusClientResp.getName());
					saleClient.setShortName(cusClientResp.getShortName());
					saleClient.setEmpName(cusClientResp.getEmpName());
					// The server date string is parsed with this pattern, then reformatted by
					// StringUtil.longdateStr.
					saleClient.setClientTime(StringUtil.longdateStr(StringUtil.strDate(cusClientResp.getCreateDate(), "yyyy-MM-dd HH:mm:ss")));
					saleClient.setNumber(cusClientResp.getNumber());
					saleClient.setClientAddress(cusClientResp.getAddress());
					saleClient.setClientUrl(cusClientResp.getUrl());
					saleClient.setClientMark(cusClientResp.getDescription());
					// Status and level ids are turned into strings by appending them to an empty
					// string.
					saleClient.setStateIdStr(cusClientResp.getCustomStatusId() + "");
					saleClient.setStatename(cusClientResp.getCustomStatusName());
					saleClient.setLeaveIdStr(cusClientResp.getCustomLevelId() + "");
					saleClient.setLeavename(cusClientResp.getCustomLevelName());
					saleClient.setOpportunityCount(cusClientResp.getOpportunityCount());
					saleClient.setContractAmount(cusClientResp.getContractAmount());
					saleClient.setOwnerEmpId(cusClientResp.getOwnerEmpId());
					saleClient.setPartlist(cusClientResp.getPartlist());
					saleClient.setUpdateDate(StringUtil.longdateStr(StringUtil.strDate(cusClientResp.getUpdateDate(), "yyyy-MM-dd HH:mm:ss")));
					list.add(saleClient);
				}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the details screen refreshes the list, whatever resultCode is; unlike
		// the editor listener, this path does not check isSearch.
		if (requestCode == 1000) {
			isflg = true;
			if (!searchET.getText().toString().trim().equals("")) {
				mAdpate.getSalelist().clear();
				mAdpate.notifyDataSetChanged();
				isSearch = true;
				lodingDiaog.show();
				DataRunnable mt = new DataRunnable(searchET.getText().toString());
				new Thread(mt).start();
				
			}
		}
	}

	/**
	 * Runs off the main thread and reports only through handler, so all view changes stay on the
	 * main thread.
	 */
	private class DataRunnable implements Runnable {
		private String title;
		public DataRunnable(String title) {
			this.title = title;
		}

		@Override
		public void run() {
			// The message is taken before the request and sent at the end on both the success and
			// failure paths.
			Message message = handler.obtainMessage();
			HttpClientUtil client = new HttpClientUtil(context);
			String url = "custom/selectCustomList.do";
			try {
				List<NameValuePair> paramsNameValuePair = new ArrayList<NameValuePair>();
				// Always asks for page 1 with a page size of 1000, so one call returns at most
				// 1000 matches.
				paramsNameValuePair.add(new BasicNameValuePair("pageIndex", String.valueOf(1)));
				paramsNameValuePair.add(new BasicNameValuePair("pageSize", String.valueOf(1000)));
				paramsNameValuePair.add(new BasicNameValuePair("queryString", title));
				String json = client.post_session(url, paramsNameValuePair);
				message.what = 200;
				// Parsing is done here on the worker thread, so the handler only receives the
				// finished list.
				message.obj = parseJson(json);
				
			} catch (Exception e) {
				e.printStackTrace();
				// On failure obj stays unset; the handler reads obj only for code 200.
				message.what = 500;
			}
			handler.sendMessage(message);
		}

	}

}
