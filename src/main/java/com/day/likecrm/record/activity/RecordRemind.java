/*
 * Shows a paged list of sales-log records fetched from the server endpoint
 * "saleslog/selectSalelogList.do", and opens RecordOthersActivity for a tapped row. onResume
 * resets pageIndex and asks for a refresh, and the list's load-more callback asks for an append;
 * both go through getData. getData starts a LoadData thread that posts the page request, parses
 * the JSON and sends one Message to handler on the main thread. handler then replaces or appends
 * adapter rows, updates the load-more footer with isMore and closes the loading dialog. pageIndex
 * and isMore are the state shared between the worker and the handler.
 */
package com.day.likecrm.record.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.record.adpate.RecordRemindAdapter;
import com.day.likecrm.record.entity.RecordRemindBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecordRemind extends BaseActivity {

	/**
	 * Set to the activity itself; the handler's toasts, the item-click Intent and HttpClientUtil
	 * all use it.
	 */
	private Context context;
	private RecordRemindAdapter mAdapter;
	private LinearLayout goBack;
	private PullToRefreshListView listView;

	/**
	 * Count of pages already loaded, and each request asks for pageIndex + 1. For example, after a
	 * refresh it is 1, so load-more asks for page 2, and a successful append raises it to 2.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Passed to listView.onMoreComplete whenever a load ends; only an append result (code 200)
	 * changes it.
	 */
	private boolean isMore = false;
	/**
	 * Shown in getData just before the worker starts, and cancelled at the end of every
	 * handleMessage whatever the code.
	 */
	private ShowRoundProcessDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_remind);
		context = this;
		loadDialog = new ShowRoundProcessDialog(context);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting before getData(true) makes the request ask for page 1. This runs on first
		// display and on every return to this screen.
		pageIndex = 0;
		getData(true);
	}

	private void initView() {
		goBack = (LinearLayout) findViewById(R.id.ll_top_lef);
		listView = (PullToRefreshListView) findViewById(R.id.lv_remind);
		mAdapter = new RecordRemindAdapter(this);

		listView.setAdapter(mAdapter);

		goBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		listView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {

			@Override
			public void onMore() {
				getData(false);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The clicked row's bean supplies logId, which RecordOthersActivity receives under
				// the extra key "logId".
				RecordRemindBean log = (RecordRemindBean) parent
						.getItemAtPosition(position);
				String logId = log.getLogId();
				Intent intent = new Intent(context, RecordOthersActivity.class);
				intent.putExtra("logId", logId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Without a network only a toast is shown and the pull-to-load footer is reset, so the
	 * loading dialog is never opened.
	 */
	private void getData(boolean isRefresh) {

		if (!NetWorkAvailable.isNetworkAvailable(this)) {
			listView.onMoreComplete(isMore);
			Toast.makeText(this, "网路不可用", Toast.LENGTH_SHORT).show();
		} else {
			loadDialog.show();
			// A new thread is started on each call; isRefresh decides whether the result replaces
			// (400) or appends to (200) the rows.
			new Thread(new LoadData(isRefresh)).start();
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. It receives exactly one message per LoadData run.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// Advanced before the rows are checked, so even an empty page counts as loaded.
				pageIndex++;
				List<RecordRemindBean> list = (List<RecordRemindBean>) msg.obj;
				// A page shorter than pageSize ends paging. For example, pageSize 10 with 7 rows
				// sets isMore false, while 10 rows sets it true.
				if (list.size() < pageSize) {
					isMore = false;
				} else {
					isMore = true;
				}
				if (list != null && list.size() > 0) {
					listView.onMoreComplete(isMore);
					mAdapter.addReceivedLogList(list);
					mAdapter.notifyDataSetChanged();
				}
				listView.onMoreComplete(isMore);
				break;
			case 300:
				listView.onMoreComplete(isMore);
				// The server's returnMessage, sent when returnCode is nonzero.
				String returnMesg = (String) msg.obj;
				Toast.makeText(context, returnMesg, 100).show();
				break;
			case 500:
				// Code 500 comes from any exception in the worker: a failed post, unparsable JSON
				// or a missing key.
				listView.onMoreComplete(isMore);
				Toast.makeText(context, "网络不给力", 100).show();
				break;
			// 400 is a refresh: it replaces the list and records page 1 as loaded, so a later
			// load-more asks for page 2.
			case 400:
				pageIndex = 1;
				List<RecordRemindBean> lists = (List<RecordRemindBean>) msg.obj;
				// An empty refresh result leaves nothing of the old rows on screen.
				if (lists != null) {
					mAdapter.setReceivedLogList(lists);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			// Reached after every code, including unknown ones, so the dialog never stays open
			// once a message arrives.
			loadDialog.cancel();
		}
	};

	private class LoadData implements Runnable {
		private boolean isRefresh;

		public LoadData(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		public void run() {
			Message message = handler.obtainMessage();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Server pages count from 1, so a reset pageIndex of 0 is sent as "1".
			params.add(new BasicNameValuePair("pageIndex", String
					.valueOf(pageIndex + 1)));
			params.add(new BasicNameValuePair("pageSize", pageSize + ""));
			HttpClientUtil client = new HttpClientUtil(context);
			try {
				String url = "saleslog/selectSalelogList.do";
				String result = null;
				result = client.post_session(url, params);
				JSONObject json = new JSONObject(result);
				// Only returnCode 0 counts as success; any other value sends code 300 with the
				// message.
				int returnCode = json.getInt("returnCode");
				String returnMessage = json.getString("returnMessage");
				if (returnCode == 0) {
					if (isRefresh) {
						message.what = 400;
					} else {
						message.what = 200;
					}
					message.obj = parseJson(json);
				} else {
					message.what = 300;
					message.obj = returnMessage;
				}
				Log.i("json", result);
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 500;
			}
			// Sent on every path; for code 500 msg.obj stays null.
			handler.sendMessage(message);
		}
	}

	/*
	 * 封装为对象
	 */
	private List<RecordRemindBean> parseJson(JSONObject jsonObject) {
		// Builds one bean per element of returnData from its logId, logType, timeSend and
		// titleName strings. If returnData or any key is missing, the exception is printed and the
		// rows parsed so far are returned, so the caller gets a partial or empty list rather than
		// an exception.
		ArrayList<RecordRemindBean> alistRemind = new ArrayList<RecordRemindBean>();

		try {
			JSONArray recordArray = jsonObject.getJSONArray("returnData");
			RecordRemindBean entity = null;
			JSONObject recordObj = null;

			for (int i = 0; i < recordArray.length(); i++) {
				recordObj = (JSONObject) recordArray.get(i);
				entity = new RecordRemindBean();
				entity.setLogId(recordObj.getString("logId"));
				entity.setLogType(recordObj.getString("logType"));
				entity.setTimeSend(recordObj.getString("timeSend"));
				entity.setTitleName(recordObj.getString("titleName"));
				alistRemind.add(entity);
			}
			return alistRemind;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alistRemind;
	}
}
