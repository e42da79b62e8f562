/*
 * Shows the paged list of battlefield reports, handles sharing to Weibo, and opens the screen for
 * adding a report. onCreate sets up the Weibo share client and the EventBus subscription before it
 * builds the views and loads page one. getData is the single loader: the initial load and any
 * posted BattlefieldEvent restart at page one, and the list footer's load-more appends the next
 * page. The adapter's share callback opens a SharePopupWindow with the Weibo client and the row's
 * URL, and Weibo share results come back through onNewIntent or the recreated intent.
 */
package com.day.likecrm.battlefield.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.battlefield.adapter.BattlefieldMainAdapter;
import com.day.likecrm.battlefield.api.BattlefieldApi;
import com.day.likecrm.battlefield.bean.BattlefieldEvent;
import com.day.likecrm.battlefield.bean.BattlefieldMainBean;
import com.day.likecrm.battlefield.view.SharePopupWindow;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BattlefieldMainActivity extends BaseActivity implements IWeiboHandler.Response {

    private ImageView mIvImage;
    /**
     * 返回键
     */
    private RevealLayout mTopLef;
    /**
     * title
     */
    private TextView mTopTitle;
    private RevealLayout mTopBtn2;
    private RevealLayout mTopBtn1;
    private XRecyclerView recycler_view;
    private BattlefieldMainAdapter adapter;
    /**
     * Created in onCreate before any click can open the share popup, which receives this same
     * instance.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * One-based page number of the last page asked for; getData keeps it in step with what the
     * adapter holds.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View top_btn3;
    private View battlefield_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battlefield_main);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        // The client has to be registered here, before the share popup or handleWeiboResponse uses
        // it.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // When the activity is recreated, the intent that started it may carry a pending share
        // result, so it is handled again here.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        // Registered here and unregistered in onDestroy, so events arrive only while this activity
        // exists.
        EventBus.getDefault().register(this);

        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivers on the main thread, as this handler touches views through getData and the
     * scroll call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addEventBus(BattlefieldEvent batt) {
        getData(true);
        // After the reload replaces the list with page one, the view scrolls back to the top row.
        recycler_view.smoothScrollToPosition(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Used when the share flow hands a result to the running activity instead of creating a
        // new one.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    private void initView() {
        battlefield_nodata = findViewById(R.id.battlefield_nodata);
        mTopLef = (RevealLayout) findViewById(R.id.top_lef);
        mTopTitle = (TextView) findViewById(R.id.top_title);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mTopBtn2 = (RevealLayout) findViewById(R.id.top_btn2);
        mTopBtn1 = (RevealLayout) findViewById(R.id.top_btn1);

        top_btn3 = findViewById(R.id.top_btn3);
        recycler_view = (XRecyclerView) findViewById(R.id.recycler_view);
        // Pull-to-refresh is off, so the list reloads only through the initial load and
        // BattlefieldEvent.
        recycler_view.setPullRefreshEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(manager);
        adapter = new BattlefieldMainAdapter(this);
        recycler_view.setAdapter(adapter);
        recycler_view.setPullRefreshEnabled(false);
        mTopBtn2.setVisibility(View.GONE);
        top_btn3.setVisibility(View.GONE);
        mTopTitle.setText("捷报");
    }

    private void initEvent() {
        mTopBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BattlefieldMainActivity.this, BattlefieldAddActivity.class);
                startActivity(intent);
            }
        });
        // The adapter reports which URL to share, and the popup is anchored to the title view.
        adapter.setListenert(new BattlefieldMainAdapter.MyListenert() {
            @Override
            public void onClick(String url) {
                SharePopupWindow sharePopupWindow = new SharePopupWindow(BattlefieldMainActivity.this, mWeiboShareAPI,url);
                sharePopupWindow.show(mTopTitle);
            }
        });

        recycler_view.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            // Fires when the footer reaches the end, and asks getData for the next page.
            @Override
            public void onLoadMore() {
                getData(false);
            }
        });
    }

    private void initData() {
        getData(true);
    }

    /**
     * Weibo share results arrive here, and no action is taken on them.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {

    }



    /**
     * isRes true restarts at page one and replaces the list; false asks for the next page and
     * appends. pageIndex is raised before the request and lowered again when a load-more fails, so
     * the next try asks for the same page.
     */
    private void getData(final boolean isRes) {
        showLoading();
        if (isRes) {
            // A refresh always restarts at page one and turns load-more back on for the new list.
            pageIndex = 1;
            recycler_view.setLoadingMoreEnabled(true);
        } else {
            // Example: with pages 1 and 2 loaded, pageIndex goes to 3 before the request; on
            // failure it drops back to 2, so the next try asks for page 3 again.
            pageIndex++;
        }
        BattlefieldApi.queryReportList(pageIndex + "", pageSize + "").execute(this, new GenericsCallback<BattlefieldMainBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(BattlefieldMainActivity.this, "网络不给力");
                battlefield_nodata.setVisibility(View.VISIBLE);
                // A failed load-more must also end the footer's loading state, or no further
                // load-more can start.
                if (!isRes) {
                    pageIndex--;
                    recycler_view.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(BattlefieldMainBean bean, int id) {
                cancelLoading();
                // A return code of 0 counts as success, and any other code shows the server's
                // message.
                if (bean.getReturnCode() == 0) {
                   // The base path has to be set before setList, because setList rebinds rows, and
                   // each row's image URL is this path plus its own relative path.
                   adapter.setUrl(bean.getBasePath());
                    if (isRes) {
                        // The adapter keeps this list object itself, so later pages are appended
                        // to it.
                        adapter.setList(bean.getReturnData());
                        if(bean.getReturnData()!= null && bean.getReturnData().size() > 0){
                            battlefield_nodata.setVisibility(View.GONE);
                        }else {
                            battlefield_nodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adapter.addList(bean.getReturnData());
                        // Ends the footer's loading state so that the next scroll to the end can
                        // load again.
                        recycler_view.loadMoreComplete();
                    }
                } else {
                    battlefield_nodata.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(BattlefieldMainActivity.this, bean.getReturnMessage());
                    if (!isRes) {
                        pageIndex--;
                        recycler_view.loadMoreComplete();
                    }
                }

            }
        });
    }



}
