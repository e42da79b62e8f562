/*
 * Shows the customer-card list for sending material, with a search box, paged loading and two top
 * buttons. getData is the single path to the server. A refresh (isRes true) stores the search
 * text, resets pageIndex to 0 and replaces the adapter's list, while a load-more raises pageIndex
 * and appends rows using the stored text. A refresh comes from onResume when the search box is
 * empty, from the keyboard send action, from clearing the search text or from a DeleteDataEvent.
 * The activity registers with EventBus in initView, which onCreate calls, and unregisters in
 * onDestroy, so the two subscriber methods fire only between those calls.
 */
package com.day.likecrm.sendData.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.memo.activity.MemoMessageEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.sendData.adapter.SendDataMianAdapter;
import com.day.likecrm.sendData.api.SendDataApi;
import com.day.likecrm.sendData.bean.CustomCardBean;
import com.day.likecrm.sendData.event.DeleteDataEvent;
import com.day.likecrm.view.SpaceItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendDataMianActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTopTitle;

    private ImageView mIvImage;

    private RevealLayout mTopBtn2; private ImageView mIvBtn2;

    private RevealLayout mTopBtn1;

    private TextView mTvText;

    private EditText mEtSearchData;

    private XRecyclerView mRecyclerView;

    /**
     * Zero-based page number sent to selectCustomCard; every refresh resets it and each load-more
     * raises it by one.
     */
    private int pageIndex = 0;

    /** The search text of the last refresh; load-more asks for the next page of the same list. */
    private String queryString = "";

    private SendDataMianAdapter adapter;

    /**
     * Empty-state view; it is shown when a refresh fails, returns no rows or returns a nonzero
     * code.
     */
    private LinearLayout mSendDataNodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_data_mian);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing only when the search box is empty keeps a filtered list in place when the
        // user comes back from another screen. Otherwise the unfiltered list is reloaded so that
        // changes made elsewhere show up.
        if (TextUtils.isEmpty(mEtSearchData.getText().toString())) {
            getData("", true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initView() {
        // Registering here, before any event can arrive, pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mTopBtn2 = (RevealLayout) findViewById(R.id.top_btn2);
        mIvBtn2 = (ImageView) findViewById(R.id.iv_btn2);
        mTopBtn1 = (RevealLayout) findViewById(R.id.top_btn1);
        mTvText = (TextView) findViewById(R.id.tv_text);
        mEtSearchData = (EditText) findViewById(R.id.et_search_data);
        mRecyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        // Pull-to-refresh is off, so a pull never reaches the empty onRefresh below; new data
        // comes from getData with isRes true.
        mRecyclerView.setPullRefreshEnabled(false);
        adapter = new SendDataMianAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(25));
        mIvBtn2.setBackgroundResource(R.drawable.icon_data_read);
        mTopTitle.setText("发资料");
        mSendDataNodata = (LinearLayout) findViewById(R.id.send_data_nodata);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemoMessageEvent event) {
        // Jumps back to the first row whenever a MemoMessageEvent is posted.
        mRecyclerView.scrollToPosition(0);
    }

    private void initData() {

    }

    private void initEvent() {
        mTopBtn1.setOnClickListener(this);
        mTopBtn2.setOnClickListener(this);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more asks with the search text of the last refresh, so later pages come from
                // the same result set as the first.
                getData(queryString, false);
            }
        });
        mEtSearchData.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on the keyboard's send action or on an Enter key event; event is null for
                // plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Hides the soft keyboard before searching so the results are not covered.
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(SendDataMianActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // This local shadows the field; getData copies it into the field because this
                    // call is a refresh.
                    String queryString = mEtSearchData.getText().toString();
                    getData(queryString, true);
                }
                // Returning false lets the editor also apply its default handling of the action.
                return false;
            }
        });
        mEtSearchData.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box, for example by deleting the last character, reloads the
                // unfiltered first page without waiting for a send action.
                if (s.toString().equals("")) {
                    getData("", true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleteDataEventBus(DeleteDataEvent event) {
        // After a delete, the whole list is reloaded from page 0 with no search filter.
        getData("", true);
    }


    /**
     * isRes true resets to page 0 and replaces the list. false fetches the next page and appends
     * it. pageIndex goes up before the request and is rolled back if a load-more request fails.
     */
    private void getData(String queryString, final boolean isRes) {
        if (isRes) {
            this.queryString = queryString;
            pageIndex = 0;
            showLoading();
            // Load-more is turned back on at each refresh because an earlier short page may have
            // turned it off.
            mRecyclerView.setLoadingMoreEnabled(true);
        } else {
            pageIndex++;
        }
        SendDataApi.selectCustomCard(pageIndex + "", queryString).execute(this, new GenericsCallback<CustomCardBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed refresh shows the empty view; a failed load-more keeps the list.
                if (isRes) {
                    mSendDataNodata.setVisibility(View.VISIBLE);
                } else {
                    pageIndex--;
                    mRecyclerView.loadMoreComplete();
                }
                ToastUtil.showToast(SendDataMianActivity.this, "网络不给力");
                cancelLoading();
            }

            @Override
            public void onResponse(CustomCardBean response, int id) throws Exception {
                // The loading indicator is dismissed before anything else; a returnCode of 0 marks
                // success.
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    if (isRes) {
                        adapter.setList(response.getReturnData());
                        if (response.getReturnData() != null && response.getReturnData().size() > 0) {
                            mSendDataNodata.setVisibility(View.GONE);
                            // A page shorter than 10 rows is taken as the last one. For example, 7
                            // rows disables load-more, while 10 rows leaves it on so the next
                            // scroll asks for page 1.
                            if (response.getReturnData().size() < 10) {
                                mRecyclerView.setLoadingMoreEnabled(false);
                            }
                        } else {
                            // Nothing was found, so the empty view is shown.
                            mRecyclerView.setLoadingMoreEnabled(true);
                            mSendDataNodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // For example, a load-more that returns 4 rows appends them and disables
                        // load-more. One that returns 10 rows appends them and re-arms loading
                        // through loadMoreComplete, and an empty page turns load-more off.
                        if (response.getReturnData() != null && response.getReturnData().size() > 0) {
                            adapter.addList(response.getReturnData());
                            if (response.getReturnData().size() < 10) {
                                mRecyclerView.setLoadingMoreEnabled(false);
                            } else {
                                mRecyclerView.setLoadingMoreEnabled(true);
                                mRecyclerView.loadMoreComplete();
                            }
                        } else {
                            mRecyclerView.setLoadingMoreEnabled(false);
                        }
                    }

                } else {
                    // A nonzero returnCode shows the empty view and the server's message, for
                    // refreshes and load-more alike.
                    mSendDataNodata.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(SendDataMianActivity.this, response.getReturnMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_btn1:
                // top_btn1 opens SendDataActivity; top_btn2 opens SelectDataActivity with an int
                // extra "type" of 1.
                Intent sendDataIntent = new Intent(this, SendDataActivity.class);
                startActivity(sendDataIntent);
                break;
            case R.id.top_btn2:
                Intent selectDataIntent = new Intent(this, SelectDataActivity.class);
                selectDataIntent.putExtra("type", 1);
                startActivity(selectDataIntent);
                break;
        }
    }
}
