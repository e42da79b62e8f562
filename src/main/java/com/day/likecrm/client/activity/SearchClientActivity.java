/*
 * Searches clients by a typed term and opens the detail screen for a tapped result. A keyboard
 * send or Enter clears the list, shows a dialog and calls getData, which fills the adapter and
 * switches between the data and no-data views. isSearch blocks a second search until the current
 * one returns, and isflg records that a detail screen came back so that leaving reports RESULT_OK
 * to the caller. Returning from details reruns the search with the current text.
 */
package com.day.likecrm.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.day.likecrm.client.adapter.ClientListAdapterNew;
import com.day.likecrm.client.api.ClientApi;
import com.day.likecrm.client.bean.ClientReturnBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

/**
 * 搜索客户
 */

public class SearchClientActivity extends BaseActivity {
	private Context context;
	public ClientListAdapterNew mAdapter;
	private ListView  listView;
	/**
	 * Set true when a request starts and reset in every getData callback, so presses during a
	 * request are ignored.
	 */
	private boolean isSearch = false;
	private TextView noDataTextView;
    private EditText searchET;
	private LinearLayout noDataView;
	/**
	 * Set once any detail screen returns to this one, whatever its result code; both exit paths
	 * then report RESULT_OK.
	 */
	private boolean isflg = false;
	private LinearLayout dataView;
	/**
	 * Holds the text of the last search started from the keyboard.
	 */
	private String seachConten = "";
	private ShowRoundProcessDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_client);
		StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
		context = this;
		loadingDialog = new ShowRoundProcessDialog(context);
		initView();
	}

	private void initView() {
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("搜索客户");
		listView = (ListView) findViewById(R.id.client_main_list);
		searchET = (EditText) findViewById(R.id.contacts_ss);
		noDataTextView = (TextView) this.findViewById(R.id.nodataTextView);
		noDataView = (LinearLayout) this.findViewById(R.id.client_nodata);
        dataView = (LinearLayout) this.findViewById(R.id.client_data);
		mAdapter = new ClientListAdapterNew(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				//跳到 详情
				Intent intent = new Intent(context, ClientDetailsActivity.class);
				intent.putExtra("customId", "" + mAdapter.getItem(i).getClientId());
				// Request code 1000 is what onActivityResult checks to trigger the refresh.
				startActivityForResult(intent, 1000);
			}
		});
		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				boolean on = false;
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(getCurrentFocus()
									.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Only one search runs at a time; the action is consumed whether or not a
					// search starts.
					if (!isSearch) {
						if (!searchET.getText().toString().trim().equals("")) {
							// Clears the old results before the request so stale rows are not
							// shown while loading.
							mAdapter.getSalelist().clear();
							mAdapter.notifyDataSetChanged();
							isSearch = true;
							loadingDialog.show();
							seachConten = searchET.getText().toString();
							getData(searchET.getText().toString());

						} else
							Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
						on = true;
					}
				}
				return on;
			}

		});
		// The header back button and the system back key share the same rule: RESULT_OK only when
		// isflg is set, otherwise the default result.
		findViewById(R.id.top_lef).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isflg)
					setResult(RESULT_OK);
				finish();
			}
		});
	}


	@Override
	public void onBackPressed() {
		if (isflg)
			setResult(RESULT_OK);
		super.onBackPressed();
	}

	private void getData(String title){
		// Asks for page 1 with up to 1000 rows matching title, so all results arrive in one
		// response with no paging.
		ClientApi.cusList(String.valueOf(1),String.valueOf(1000),title).execute(this, new GenericsCallback<ClientReturnBean>(new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				loadingDialog.cancel();
				isSearch=false;
			}

			@Override
			public void onResponse(ClientReturnBean response, int id) {
				if(response.getReturnCode()==0){
					List<SaleClient> list=response.getReturnData();
					mAdapter.setValue(list);
					mAdapter.notifyDataSetChanged();
					// An empty result shows the no-data view with its message and hides the list;
					// any rows swap the two views back.
					if(list.size()==0){
						noDataView.setVisibility(View.VISIBLE);
						noDataTextView.setText("无搜索结果");
						dataView.setVisibility(View.GONE);
					}else{
						noDataView.setVisibility(View.GONE);
						dataView.setVisibility(View.VISIBLE);
					}
					loadingDialog.cancel();
					isSearch=false;
				}else{
					// Every completion path cancels the dialog and clears isSearch; only a zero
					// return code touches the list.
					loadingDialog.cancel();
					isSearch=false;
					ToastUtil.showToast(context,response.getReturnMessage());
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a detail screen marks isflg and, if the box still has non-blank text,
		// repeats the search with that text; a blank box leaves the list as it is.
		if(requestCode==1000){
			isflg = true;
			if (!searchET.getText().toString().trim().equals("")) {
				mAdapter.getSalelist().clear();
				mAdapter.notifyDataSetChanged();
				isSearch = true;
				loadingDialog.show();
				getData(searchET.getText().toString());
			}

		}

	}
}
