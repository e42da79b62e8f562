/*
 * Lists customers around a latitude and longitude passed in the Intent, in two lists: a nearby
 * list that only a fresh load fills, and a paged list of all customers that pull-up loads extend.
 * Every request goes through getData. A fresh load resets to page 1, shows the loading view and
 * replaces both lists, while a paged load advances the page and appends. Fresh loads run at start,
 * on an AddContactsEvent, on search submit and when the search box becomes empty; pull-up sends
 * the current search text. The activity is registered with EventBus in onCreate and unregistered
 * in onDestroy.
 */
package com.day.likecrm.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.client.adapter.NearbyCustomerAdapter;
import com.day.likecrm.client.api.ClientApi;
import com.day.likecrm.client.bean.CustomBean;
import com.day.likecrm.client.event.AddContactsEvent;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.ClearEditText;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.common.view.pullto.library.PullToRefreshBase;
import com.day.likecrm.common.view.pullto.library.PullToRefreshScrollView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.FullyLinearLayoutManager;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 附近客户
 */
public class NearbyCustomerActivity extends BaseActivity {

    private RevealLayout mTopLef;
    private TextView mTopTitle;
    private ImageView mIvImage;
    private RevealLayout mTopBtn2;
    private RevealLayout mTopBtn1;
    private RevealLayout mTopBtn3;
    private RevealLayout top_btn4;

    private LinearLayout mContactsLin1;
    private ClearEditText mContactsSs;
    private PullToRefreshScrollView mScrollView;
    private TextView mTvNearby;
    private TextView no_nearby_client;
    private RecyclerView mRecyclerViewNearby;
    private TextView mTvAll;
    private RecyclerView mRecyclerViewAll;

    /**
     * Holds only the nearby customers, set on fresh loads and never appended to.
     */
    private NearbyCustomerAdapter nearbyAdapter;
    /**
     * Holds the paged list of all customers: replaced on a fresh load, appended to on each pull-up
     * page.
     */
    private NearbyCustomerAdapter allAdapeter;
    /**
     * Page sent with the next request; getData sets it to 1 on a fresh load and increments it
     * before each paged request.
     */
    private int pageIndex = 1;
    /**
     * Read once from the Intent extras and sent unchanged with every request, so every page and
     * search stays centred on the same point.
     */
    private String latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_customer);

        // 设置状态栏
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        // Registration must come before any event can be posted for this screen, and it is paired
        // with the unregister in onDestroy so EventBus does not keep delivering to a finished
        // activity.
        EventBus.getDefault().register(this);

        // 初始化View
        initView();
        //初始化数据
        initData();

        // Runs after initView because the listeners attach to views found there, and after
        // initData so a search or pull can only start once both adapters exist.
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        //--------------------------顶部  Start------------------------------------
        mTopLef = (RevealLayout) findViewById(R.id.top_lef);
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mTopBtn2 = (RevealLayout) findViewById(R.id.top_btn2);
        mTopBtn1 = (RevealLayout) findViewById(R.id.top_btn1);
        mTopBtn3 = (RevealLayout) findViewById(R.id.top_btn3);
        top_btn4 = (RevealLayout) findViewById(R.id.top_btn4);
        no_nearby_client = (TextView) findViewById(R.id.no_nearby_client);
        //--------------------------顶部   End-----------------------------------

        mContactsLin1 = (LinearLayout) findViewById(R.id.contacts_lin1);
        mContactsSs = (ClearEditText) findViewById(R.id.contacts_ss);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        // Only pulling up at the bottom triggers a load; the pull-down handler in initEvent is
        // empty.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mTvNearby = (TextView) findViewById(R.id.tv_nearby);
        mRecyclerViewNearby = (RecyclerView) findViewById(R.id.recycler_view_nearby);
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mRecyclerViewAll = (RecyclerView) findViewById(R.id.recycler_view_all);

        // Each RecyclerView gets its own layout manager instance because one LayoutManager cannot
        // be attached to two RecyclerViews.
        FullyLinearLayoutManager m = new FullyLinearLayoutManager(this);
        mRecyclerViewNearby.setLayoutManager(m);
        FullyLinearLayoutManager m1 = new FullyLinearLayoutManager(this);
        mRecyclerViewAll.setLayoutManager(m1);

        // Of the top buttons only button 4 stays visible; its click handler in initEvent opens the
        // new-customer screen.
        mTopBtn1.setVisibility(View.GONE);
        mTopBtn2.setVisibility(View.GONE);
        mTopBtn3.setVisibility(View.GONE);
        top_btn4.setVisibility(View.VISIBLE);

        mTopTitle.setText("选择客户");

    }

    private void initData() {
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        // The two adapters differ only in the second constructor argument, one per list.
        nearbyAdapter = new NearbyCustomerAdapter(this, 0);
        allAdapeter = new NearbyCustomerAdapter(this, 1);
        mRecyclerViewNearby.setAdapter(nearbyAdapter);
        mRecyclerViewAll.setAdapter(allAdapeter);
        // The first load is a fresh load with no name filter, so it fills both lists.
        getData(true, "");
    }

    /**
     * Delivered on the main thread so the reload can touch views. It reloads from page 1 with an
     * empty filter, even if the search box still holds text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clientEventBus(AddContactsEvent event) {
        getData(true, "");
    }

    private void initEvent() {
        top_btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact stored string "false" blocks adding; a missing, blank or any
                // other value opens the new-customer screen.
                String isAddCustom = (String) SharedPreferencesConfig.config(NearbyCustomerActivity.this)
                        .get("isAddCustom");
                if (!StringUtil.isBlank(isAddCustom) && isAddCustom.equals("false")) {
                    ToastUtil.showToast(NearbyCustomerActivity.this, "该企业禁止新增客户");
                } else {
                    Intent intent = new Intent(NearbyCustomerActivity.this, NewCustomerActivity.class);
                    startActivity(intent);
                }
            }
        });
        mContactsSs.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                // Accepts the IME send action or an Enter key. keyEvent is null when the call
                // comes from an IME action, hence the null check. Returning false leaves the
                // default editor handling in place.
                if (i == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String queryString = mContactsSs.getText().toString();
                    getData(true, queryString);
                }
                return false;
            }

        });
        mContactsSs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reacts only when the text becomes empty, for example after the box is cleared,
                // and then restores the unfiltered fresh load. Typing alone does not search.
                if (TextUtils.isEmpty(editable.toString())) {
                    getData(true,"");
                }
            }
        });

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Paging sends the current search text, so the next page follows the same filter.
                getData(false, mContactsSs.getText().toString());
            }
        });
    }

    /**
     * isRes true means a fresh load and false means the next page. Example: after two pull-ups
     * pageIndex is 3; submitting a search then sets it back to 1, and a later pull-up asks for
     * page 2 with the same search text.
     */
    private void getData(final boolean isRes, String customName) {
        if (isRes) {
            pageIndex = 1;
            showLoading();
        } else
            pageIndex++;
        // The page number is sent as a decimal string. An empty customName means no name filter.
        ClientApi.punchineCustom(latitude, longitude, pageIndex + "", customName).execute(this, new GenericsCallback<CustomBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a failed request the loading view and the pull spinner are both stopped, so
                // the screen never stays blocked.
                cancelLoading();
                mScrollView.onRefreshComplete();
                ToastUtil.showToast(NearbyCustomerActivity.this, "网络不给力");
            }

            @Override
            public void onResponse(CustomBean response, int id) {
                cancelLoading();
                // A returnCode of 0 is treated as success; any other code shows the server's
                // returnMessage.
                if (response.getReturnCode() == 0) {
                    if (isRes) {
                        // Replaces the whole list, which drops pages appended by earlier pull-ups.
                        allAdapeter.setValue(response.getReturnData().getCustomList());
                        // Turns pull-to-load back on, because a previous empty page may have
                        // switched it off.
                        mScrollView.setPullToRefreshEnabled(true);
                        // A null or empty nearby list shows the no-nearby text in place of the
                        // list.
                        if (response.getReturnData().getNearCustom() != null && response.getReturnData().getNearCustom().size() > 0) {
                            nearbyAdapter.setValue(response.getReturnData().getNearCustom());
                            no_nearby_client.setVisibility(View.GONE);
                            mRecyclerViewNearby.setVisibility(View.VISIBLE);
                        } else {
                            no_nearby_client.setVisibility(View.VISIBLE);
                            mRecyclerViewNearby.setVisibility(View.GONE);

                        }
                    } else {
                        // The pull spinner is stopped here on a successful paged response, and
                        // also on an error or a nonzero return code.
                        mScrollView.onRefreshComplete();
                        allAdapeter.addValue(response.getReturnData().getCustomList());
                        // An empty page is read as the end of the data and turns off pull-to-load.
                        // A fresh load turns it back on.
                        if (response.getReturnData().getCustomList() == null || response.getReturnData().getCustomList().size() == 0) {
                            mScrollView.setPullToRefreshEnabled(false);
                        }
                    }
                } else {
                    // Stops the pull spinner for a paged load that the server rejected; the pull
                    // can then be retried.
                    mScrollView.onRefreshComplete();
                    ToastUtil.showToast(NearbyCustomerActivity.this, response.getReturnMessage());
                }
            }
        });
    }
}
