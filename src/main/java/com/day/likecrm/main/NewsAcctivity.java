/*
 * Shows a pull-to-refresh list of information items loaded from the server, optionally narrowed to
 * collected items by the isSC flag taken from the launching Intent. onCreate first checks
 * connectivity; with no network it only shows a dialog that closes the screen, otherwise it wires
 * the list, adapter and listeners and calls inithttp. Every load (first load, pull-to-refresh,
 * load-more, return from the detail screen) goes through inithttp, which requests page pageIndex +
 * 1 and, on success, replaces the whole list and advances pageIndex. Tapping a row opens
 * AccWebViewActivity with request code 1000, and its return reloads from the first page.
 */
package com.day.likecrm.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.contacts.adapter.NewsListViewAdapter;
import com.day.likecrm.contacts.baen.SelInfomationBean;
import com.day.likecrm.contacts.baen.SelinfomationreturnData;
import com.day.likecrm.main.api.MainApi;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 销售信息
 *
 */
public class NewsAcctivity extends BaseActivity {

    private TextView titleView;
    private PullToRefreshListView pullToRefreshListView;

    /**
     * Backing list handed to the adapter; each successful response clears it and refills it from
     * the returned data, so it holds only the latest page.
     */
    public List<SelinfomationreturnData> newsDataList;
    private NewsListViewAdapter newsListViewAdapter;
    private SelInfomationBean slbean;

    /**
     * Zero-based count of pages loaded so far; the request sends pageIndex + 1, so the first call
     * asks for page 1. It is reset to 0 on pull-to-refresh and on return from the detail screen.
     */
    private int pageIndex = 0;
    /**
     * Page size sent with every request and compared with the returned row count to decide whether
     * more pages exist; only a response of exactly 10000 rows marks more data as available.
     */
    private int pageSize = 10000;

    private ShowRoundProcessDialog loginDiaog; // 提示框

    /**
     * Set to true when a pull-to-refresh starts and back to false after a load that returned rows.
     */
    private boolean isRefresh = false;
    /**
     * Passed to onMoreComplete after each response; true only when the last load filled a full
     * page.
     */
    boolean isMore = true;
    private LinearLayout newsImage;
    private LinearLayout newsList;
    /**
     * 是否是收藏
     */
    private String isSC = "";
    /**
     * 收藏显示的图片
     */
    private ImageView zxImageValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saleinformationlist);
        StatusBarUtil.setSystemStatusColor(this,
                getResources().getColor(R.color.top_bg_color));
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("资讯收藏");
        if (StringUtil.isBlank(isSC) || !isSC.equals("1")) {

        } else {
            titleView.setText("收藏");
        }

        // With no network the rest of onCreate is skipped, so the progress dialog, list and
        // adapter stay unset; the dialog's confirm button closes the screen.
        if (!NetWorkAvailable.isNetworkAvailable(getBaseContext())) {

            // 报错提示框
            new AlertDialog.Builder(this)
                    .setTitle("系统提示")
                    .setMessage("网络连接失败，请重试")
                    .setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    NewsAcctivity.this.finish();
                                }
                            }).show();
        } else {
            // The collect flag is read before the first request, because inithttp sends isSC to
            // the server and the click handler forwards it.
            isSC = getIsSC();
            loginDiaog = new ShowRoundProcessDialog(this);
            newsDataList = new ArrayList<SelinfomationreturnData>();
            newsList = (LinearLayout) findViewById(R.id.zx_list);
            newsImage = (LinearLayout) findViewById(R.id.zx_image);
            zxImageValue = (ImageView) findViewById(R.id.zx_image_value);
            pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.frame_listview_news);
            TextView refView = (TextView) findViewById(R.id.ref_title);
            refView.setVisibility(View.INVISIBLE);
            newsListViewAdapter = new NewsListViewAdapter(this,
                    R.layout.activity_saleinformation);
            pullToRefreshListView.setAdapter(newsListViewAdapter);
            // First load; it starts before the listeners below are attached, and its callback
            // arrives asynchronously.
            inithttp();
            // 刷新
            pullToRefreshListView
                    .setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                        @Override
                        public void onRefresh() {
                            if (!NetWorkAvailable
                                    .isNetworkAvailable(getBaseContext())) {
                                ToastUtil.showToast(NewsAcctivity.this, "网络连接失败，请重试");

                            } else {
                                // Refresh restarts from page 1, because pageIndex 0 makes inithttp
                                // request page 0 + 1.
                                pageIndex = 0;
                                isRefresh = true;
                                inithttp();
                            }

                        }
                    });
            // 加载更多
            pullToRefreshListView
                    .setMoreListner(new PullToRefreshListView.OnMoreCallBack() {

                        @Override
                        public void onMore() {
                            if (!NetWorkAvailable
                                    .isNetworkAvailable(getBaseContext())) {
                                ToastUtil.showToast(NewsAcctivity.this, "网络连接失败，请重试");

                            } else {
                                // Load-more keeps pageIndex, so after one successful load it
                                // requests page 2; because onResponse clears the list first, the
                                // new page replaces the old rows rather than being appended.
                                inithttp();
                            }

                        }
                    });
            // 点击事件跳转
            pullToRefreshListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            if (!NetWorkAvailable
                                    .isNetworkAvailable(getBaseContext())) {
                                ToastUtil.showToast(NewsAcctivity.this, "网络连接失败，请重试");

                            } else {
                                Intent intent = new Intent(NewsAcctivity.this,
                                        AccWebViewActivity.class);
                                // The clicked position is shifted down by one before lookup, so
                                // list position 1 reads adapter item 0. The item is stored as an
                                // extra, so SelinfomationreturnData must be Serializable or
                                // Parcelable for this call to compile.
                                intent.putExtra(
                                        "selinfomationreturnData",
                                        (SelinfomationreturnData) newsListViewAdapter
                                                .getItem(position - 1));
                                intent.putExtra("isSC", isSC);
                                intent.putExtra("type", 1);
                                // Request code 1000 is matched in onActivityResult to reload the
                                // list after the detail screen returns.
                                startActivityForResult(intent, 1000);
                            }
                        }
                    });

        }

    }

    /*
     * 请求资讯列表
     */
    private void inithttp() {
        // The progress dialog is cancelled in both onError and onResponse.
        loginDiaog.show();

        // Sends the 1-based page number, the page size, the collect flag and the user id from
        // getUserId_2, all as strings.
        MainApi.selInfomation(String.valueOf(pageIndex + 1),
                pageSize + "", isSC, getUserId_2()).execute(this,
                new GenericsCallback<SelInfomationBean>(
                        new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(NewsAcctivity.this, "请求失败,请检查网络");
                        loginDiaog.cancel();
                        // On failure the list is hidden and the empty-state image shown; the
                        // no_msg drawable is set only when isSC is "1".
                        newsList.setVisibility(View.GONE);
                        newsImage.setVisibility(View.VISIBLE);
                        if (StringUtil.isBlank(isSC) || !isSC.equals("1")) {

                        } else {
                            zxImageValue.setImageResource(R.drawable.no_msg);
                        }
                    }


                    @Override
                    public void onResponse(SelInfomationBean response, int id) {
                        loginDiaog.cancel();

                        try {
                            slbean = response;
                            // Only returnCode 0 updates the list; any other code leaves the
                            // current rows and still falls through to the completion calls below.
                            if (slbean != null
                                    && slbean.getReturnCode().intValue() == 0) {
                                // The list is cleared and the adapter notified before the new rows
                                // are added.
                                newsDataList.clear();
                                newsListViewAdapter.setDataList(newsDataList);
                                newsListViewAdapter.notifyDataSetChanged();
                                if (slbean.getReturnData().size() > 0) {
                                    newsDataList.addAll(slbean.getReturnData());
                                }
                                // Example: 25 returned rows give 25 != 10000, so isMore becomes
                                // false and load-more is reported as finished.
                                if (newsDataList.size() == pageSize) {
                                    isMore = true;

                                } else {
                                    isMore = false;
                                }

                                // An empty result shows the empty-state image and does not advance
                                // pageIndex, so the next load-more asks for the same page again.
                                if (newsDataList.size() == 0) {
                                    newsList.setVisibility(View.GONE);
                                    newsImage.setVisibility(View.VISIBLE);

                                    if (StringUtil.isBlank(isSC)
                                            || !isSC.equals("1")) {

                                    } else {
                                        zxImageValue
                                                .setImageResource(R.drawable.no_msg);
                                    }

                                } else {
                                    newsListViewAdapter.setDataList(newsDataList);
                                    // pageIndex advances only after a non-empty load; from 0 it
                                    // becomes 1, so the next load-more requests page 2.
                                    pageIndex++;
                                    isRefresh = false;
                                }

                            }

                            // 完成刷新
                            pullToRefreshListView.onRefreshComplete();

                            pullToRefreshListView.onMoreComplete(isMore);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });

    }

    /*
     * 获取是否收藏标志，1为收藏
     */
    public String getIsSC() {
        // Reads the String extra under the key "IcSc"; the result is null when the launcher did
        // not put that extra.
        Intent intent = getIntent();
        String isSC = intent.getStringExtra("IcSc");
        return isSC;

    }

    /*
     * 获取用户id
     */
    public String getUserId_2() {
        // The id comes from the saved preferences map; the value "888888" is sent as "0" and any
        // other id unchanged. The equals call requires the USERID entry to be present.
        Map<String, String> map = SharedPreferencesConfig
                .config(getBaseContext());
        String userId = map.get(InterfaceConfig.USERID);
        if (userId.equals("888888")) {
            userId = "0";
        }
        return userId;
    }

    /*
     * 详情界面返回后刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return with request code 1000 reloads from page 1 whatever the resultCode; the
        // returned data is not read.
        if (requestCode == 1000) {
            pageIndex = 0;
            inithttp();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
