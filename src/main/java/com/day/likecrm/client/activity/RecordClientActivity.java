/*
 * Shows a paged client list for picking one customer and hands the picked SaleClient back to the
 * caller. onCreate builds the views through initView, which sends the first page request and then
 * wires the search box, load-more and row-click listeners in searchEvent. loadData is the only
 * place that fetches clients; pageIndex and the adapter are the state it shares across calls,
 * reset on a refresh and advanced on each load-more. Tapping a row ends the activity with
 * RESULT_OK and the client in the "client" extra.
 */
package com.day.likecrm.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.client.adapter.ClientListAdapterNew;
import com.day.likecrm.client.api.ClientApi;
import com.day.likecrm.client.bean.ClientReturnBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.entity.SaleClient;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.ClearEditText;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;

import java.util.List;

import okhttp3.Call;

public class RecordClientActivity extends BaseActivity implements View.OnClickListener {
    private  ClearEditText mSearchView;
    private LinearLayout mLlSearchLayout;
    private LinearLayout mLlAdd;
    private TextView mTvAdd;
    private LinearLayout mLlFollow;
    private TextView mTvFollow;
    private LinearLayout mLlBelong;
    private TextView mTvBelong;
    private TextView mTopTitle;
    private Context mContext;
    private PullToRefreshListView mContentRecycler;
    private ClientListAdapterNew mAdapter;
    private View client_nodata;
    /**
     * Read by the search action handler: while it is false, a send or Enter action is consumed
     * there.
     */
    private boolean isSearch=false;
    /**
     * Zero-based page counter; loadData sends pageIndex + 1, so the server sees pages starting at
     * 1.
     */
    private int pageIndex;
    /**
     * Sent as the page size string; the short-page check in loadData compares against the literal
     * 10, which equals this default.
     */
    private int pageSize=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_client);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        mContext=this;
        initView();
    }

    /**
     * Binds the header, search box, tab views and list, then starts the first load; the adapter
     * must be set on the list before loadData(true) so the response has somewhere to go.
     */
    private void initView() {
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mTopTitle.setText("选择客户");
        mLlSearchLayout = (LinearLayout) findViewById(R.id.ll_search_layout);
        mSearchView = (ClearEditText)findViewById(R.id.search_view);
        mLlAdd = (LinearLayout) findViewById(R.id.ll_add);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mLlFollow = (LinearLayout) findViewById(R.id.ll_follow);
        mTvFollow = (TextView) findViewById(R.id.tv_follow);
        mLlBelong = (LinearLayout) findViewById(R.id.ll_belong);
        mTvBelong = (TextView) findViewById(R.id.tv_belong);
        client_nodata = findViewById(R.id.client_nodata);

        mLlAdd.setOnClickListener(this);
        mLlFollow.setOnClickListener(this);
        mTvBelong.setOnClickListener(this);
        mContentRecycler = (PullToRefreshListView) findViewById(R.id.content_recycler);
        // Starts with load-more passed false until the first response reports whether it returned
        // a full page.
        mContentRecycler.onMoreComplete(false);
        mAdapter = new ClientListAdapterNew(this);
        mContentRecycler.setAdapter(mAdapter);
        loadData(true);
        searchEvent();
    }
    /*搜索*/
    private void searchEvent() {
        mSearchView .setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean on = false;
                // Reacts to the keyboard send action or a hardware Enter key; event is null for
                // pure IME actions, hence the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(getCurrentFocus()
                            .getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!isSearch) {
                        // Blank or whitespace-only input only produces a toast; the action is
                        // still consumed because on is set right after.
                        if (mSearchView.getText().toString().trim().equals(""))
                            Toast.makeText(RecordClientActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                        on = true;
                    }
                }
                return on;
            }
        });
        mContentRecycler.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                // Checked before loadData because loadData advances pageIndex; bailing out here
                // keeps the page counter unchanged while offline.
                if (!NetWorkAvailable.isNetworkAvailable(mContext)){
                    ToastUtil.showToast(mContext,"网络连接失败，请重试");
                    return;
                }
                loadData(false);
            }
        });
        mContentRecycler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position is shifted down by one before indexing the adapter, so list
                // position 1 reads adapter item 0.
                SaleClient client = mAdapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.putExtra("client",client);
                // The caller receives the SaleClient under the "client" key together with
                // RESULT_OK, and this screen closes.
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tab switching only recolours text: the chosen tab gets clent_orange and the other two
        // get clent_huise; no data is reloaded here.
        switch (v.getId()){
            case R.id.ll_add:
                mTvAdd.setTextColor(getResources().getColor(R.color.clent_orange));
                mTvFollow.setTextColor(getResources().getColor(R.color.clent_huise));
                mTvBelong.setTextColor(getResources().getColor(R.color.clent_huise));
                break;
            case R.id.ll_follow:
                mTvAdd.setTextColor(getResources().getColor(R.color.clent_huise));
                mTvFollow.setTextColor(getResources().getColor(R.color.clent_orange));
                mTvBelong.setTextColor(getResources().getColor(R.color.clent_huise));
                break;
            case R.id.ll_belong:
                mTvAdd.setTextColor(getResources().getColor(R.color.clent_huise));
                mTvFollow.setTextColor(getResources().getColor(R.color.clent_huise));
                mTvBelong.setTextColor(getResources().getColor(R.color.clent_orange));
                break;
        }
    }

    /**
     * Loads one page of clients; isRes true restarts at page 0 and replaces the adapter contents,
     * false advances to the next page and appends. The loading indicator is shown before the
     * request and cancelled in both callbacks.
     */
    private void loadData(final boolean isRes) {
        showLoading();
        if (isRes){
            pageIndex=0;
        }else{
            pageIndex++;
        }
        // Example: a refresh sets pageIndex to 0 and sends "1"; the next load-more sets it to 1
        // and sends "2", each asking for pageSize rows.
        ClientApi.cusList(null, (pageIndex + 1) + "", pageSize + "", null, null, null, "1", "1", null).execute(this, new GenericsCallback<ClientReturnBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(mContext, "网络不给力");
            }

            @Override
            public void onResponse(ClientReturnBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    List<SaleClient> list = response.getReturnData();
                    // A page with fewer than 10 rows passes false, a full page of 10 passes true;
                    // e.g. 7 rows gives false, 10 rows gives true.
                    if (list.size() < 10)
                        mContentRecycler.onMoreComplete(false);
                    else
                        mContentRecycler.onMoreComplete(true);
                    // An empty page on refresh shows the no-data view; an empty page on load-more
                    // leaves the current list and view as they are.
                    if (list.size() > 0) {
                        client_nodata.setVisibility(View.GONE);
                        if (isRes)
                            mAdapter.setValue(list);
                        else
                            mAdapter.addValue(list);
                    } else {
                        if (isRes) {
                            client_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A non-zero return code shows the no-data view on both refresh and load-more,
                    // and toasts the server message.
                    client_nodata.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(mContext, response.getReturnMessage());
                }
            }
        });
    }
}
