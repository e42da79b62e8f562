/*
 * Looks up existing clients that may duplicate the one the user types. Pressing send or Enter
 * hides the keyboard, shows a progress dialog and starts a worker thread that posts the query to
 * the server and parses the JSON reply with Gson. The thread hands its outcome to a main-thread
 * Handler, using code 100 for a parsed reply and 1000 for any exception. The Handler fills the
 * adapter, sets the result count label and closes the dialog. Clearing the text field hides the
 * count and empties the list.
 */
package com.day.likecrm.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.client.adapter.ClientCheckAdapter;
import com.day.likecrm.client.bean.SameCustomBean;
import com.day.likecrm.client.bean.SameCustomData;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClientCheckActivity extends BaseActivity {

	private EditText contacts_search_et;//搜索
	private ListView client_check_listview;
	private TextView top_title;
	private View top_lef;
	private ClientCheckAdapter adapter;
	private TextView tv_result_num_id;
	private ShowRoundProcessDialog loginDiaog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_check);
		
		// initView must run first, because initData and initEvent use the views it looks up.
		initView();
		initData();
		initEvent();
		
	}

	private void initView() {
		
		contacts_search_et = (EditText)findViewById(R.id.contacts_addresslist_search_et);
		tv_result_num_id = (TextView)findViewById(R.id.tv_result_num_id);
		tv_result_num_id.setVisibility(View.GONE);
		
		client_check_listview = (ListView)findViewById(R.id.client_check_listview);
		top_title = (TextView)findViewById(R.id.top_title);
		top_title.setText("客户查重");
		top_lef = findViewById(R.id.top_lef);
		
		loginDiaog = new ShowRoundProcessDialog(this);
	}

	private void initData() {
		// The adapter starts with no rows, and it gets them only through setList.
		adapter = new ClientCheckAdapter(this, null);
		client_check_listview.setAdapter(adapter);
	}

	private void initEvent() {
		top_lef.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		contacts_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				boolean isTrue = false;

				// Soft keyboards report IME_ACTION_SEND with a null event, while a hardware Enter
				// key arrives with a KeyEvent, so the event is null-checked before use.
				if (keyCode == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// The dialog is shown only for a non-empty query, since getData starts no
					// request for an empty one.
					if (!TextUtils.isEmpty(contacts_search_et.getText().toString())) {
						loginDiaog.show();
					}
					getData(contacts_search_et.getText().toString());
					// Returning true consumes the action, so the editor does not handle it again.
					isTrue = true;
				}
				return isTrue;
			
			}
		});
		
		contacts_search_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only a fully cleared field reacts here; typing by itself never starts a search.
				if (TextUtils.isEmpty(s.toString())) {
					tv_result_num_id.setVisibility(View.GONE);
					if(adapter!=null){
						adapter.setList(null);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void getData(final String queryString){
		if(!TextUtils.isEmpty(queryString)){
			// The network call runs off the main thread, and the result goes back through the
			// Handler because views may only be touched on the main thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
						HttpClientUtil client = new HttpClientUtil(ClientCheckActivity.this);
						List<NameValuePair> paramsNameValuePair = new ArrayList<NameValuePair>();
						paramsNameValuePair.add(new BasicNameValuePair("queryString", queryString));
						
						String json = client.post_session("custom/selectSameCustom.do", paramsNameValuePair);
						Gson gson = new Gson();
						// Gson returns null for an empty reply, and the Handler's null branch
						// covers that case.
						SameCustomBean bean= gson.fromJson(json, SameCustomBean.class);
						Message message = new Message();
						message.obj = bean;
						message.what = 100;
						handler.sendMessage(message);
					}catch(Exception e){
						e.printStackTrace();
						// Network, server and parse failures all end up here as code 1000.
						handler.sendEmptyMessage(1000);
					}
				}
			}).start();
		}
	}
	
	/**
	 * The Handler is created while the activity is constructed, so it binds to the main thread's
	 * Looper, and handleMessage runs there.
	 */
	private Handler handler  =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//正常返回
			case 100:
				SameCustomBean bean = (SameCustomBean)msg.obj;
				// The count label is shown for every successful reply, including one with zero
				// matches.
				tv_result_num_id.setVisibility(View.VISIBLE);
				if(bean==null){
					adapter.setList(null);
					tv_result_num_id.setText("共0个结果");;
				}else{
					List<SameCustomData> data = bean.returnData;
					// On an empty result the adapter's previous rows are cleared and the count
					// reads zero.
					if(data!=null && data.size()>0){
						adapter.setList(data);
						tv_result_num_id.setText("共"+data.size()+"个结果");
					}else{
						adapter.setList(null);
						tv_result_num_id.setText("共0个结果");
					}
				}
				loginDiaog.cancel();
				break;
			
			//异常返回
			case 1000:
				// On failure the rows from any earlier search stay on screen; only the dialog
				// closes and a toast appears.
				loginDiaog.cancel();
				ToastUtil.showToast(ClientCheckActivity.this, "查询失败");
				break;

			default:
				break;
			}
		}
	};
	
	
}
