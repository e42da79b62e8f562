/*
 * Lets the user pick a quotation, optionally limited to the opportunity id passed in the launching
 * intent, and returns the chosen one to the caller as the "data" extra with RESULT_OK. Three
 * header controls feed shared query fields: the status pop menu sets queryStatus, the scope pop
 * menu sets flagValue, and the time control toggles the sort on the update date. Each filter
 * change goes through getData, which resets paging and shows the loading dialog before
 * getQuotationData requests a page. Reaching the end of the list calls getQuotationData directly
 * to append the next page. The response callback replaces or extends the adapter's list, advances
 * pageIndex and shows or hides the empty-data view.
 */
package com.day.likecrm.quotation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.quotation.adpate.QuotationListAdpate;
import com.day.likecrm.quotation.api.QuotationApi;
import com.day.likecrm.quotation.entity.QuotationEntity;
import com.day.likecrm.quotation.entity.QuotationEntityList;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

/**
 * Description: 选择报价单
 */

public class SelectQuotationActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private LinearLayout noDatalayout;
    private ShowRoundProcessDialog lodingDiaog;
    private PullToRefreshListView listView;
    private QuotationListAdpate mAdpate;//报价单适配器
    private PopMenu clientPopMenu;//状态筛选
    private PopMenu popMenu;// 相关范围
    private LinearLayout client_main_z;
    private TextView client_main_zt;//状态
    private LinearLayout client_main_time;
    private TextView client_main_time_text;
    private LinearLayout client_main_fj;
    private TextView client_main_fj_text;
    /**
     * False means the next tap on the time control sorts ascending; each tap flips it.
     */
    private Boolean timeflag = false;
    /**
     * Both stay empty until the time control is tapped, so the first request carries no explicit
     * sort.
     */
    private String orderBy = "";// 排序字段
    private String sortType = "";// 排序规则
    /**
     * The status listener matches these labels by their text, so a label renamed here without
     * changing those comparisons leaves queryStatus unchanged when it is picked.
     */
    private String[] str = new String[]{"全部状态", "审批中", "通过", "未通过"};// 状态数据源
    private String[] stateitems = new String[]{"我的", "下属"};// 相关范围
    private int flagValue = 1;// 登录人关联范围
    /**
     * Starts at "1", matching the "通过" label set on the status view in initView, so the first load
     * lists approved quotations only.
     */
    private String queryStatus = "1";//全部:"" 通过:1 审批中:2 未通过:0
    /**
     * Zero-based count of pages already loaded; the request sends pageIndex + 1, and zero marks a
     * fresh load whose result replaces the list.
     */
    private int pageIndex = 0;
    private TextView noDataTV;// 无数据提示
    private int pageSize = 10;
    /**
     * Overwritten in onCreate with the "OpportunityId" extra, which is null when the caller did
     * not supply it, and passed unchanged to every request.
     */
    private String opportunityId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_quotation);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        opportunityId = getIntent().getStringExtra("OpportunityId");
        lodingDiaog = new ShowRoundProcessDialog(context);
        initView();
        getData();
        clientPopMenu = new PopMenu(context);
        clientPopMenu.setOnItemClickListener(clientpopmenuItemClickListener);
        clientPopMenu.addItems(str);
        popMenu = new PopMenu(context);
        popMenu.addItems(stateitems);
        popMenu.setOnItemClickListener(popmenuItemClickListener);


    }

    private void initView() {
        TextView topTile = (TextView) findViewById(R.id.top_title);
        topTile.setText("选择报价单");
        noDatalayout = (LinearLayout) findViewById(R.id.opportunity_noData);
        listView = (PullToRefreshListView) findViewById(R.id.quotation_listView);
        noDataTV = (TextView) findViewById(R.id.nodata_textView1);
        mAdpate = new QuotationListAdpate(context);
        listView.setAdapter(mAdpate);
        // Load-more starts disabled; a response with a full page turns it on.
        listView.onMoreComplete(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 返回选中的报价单
                Intent intent = new Intent();
                // The click position is reduced by one before the adapter lookup, so a click at
                // position 3 returns adapter item 2; QuotationListAdpate.getItem turns any index
                // past the end into the last item.
                intent.putExtra("data", mAdpate.getItem(i - 1));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        listView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                // Load-more neither shows the loading dialog nor resets pageIndex, so its response
                // is appended to the current list.
                if (!NetWorkAvailable.isNetworkAvailable(context)) {
                    ToastUtil.showToast(context, "网络连接失败，请重试");
                } else {
                    getQuotationData();
                }
            }
        });
        findViewById(R.id.top_btn1).setVisibility(View.GONE);
        findViewById(R.id.top_btn2).setVisibility(View.GONE);
        client_main_z = (LinearLayout) findViewById(R.id.client_main_z);
        client_main_zt = (TextView) findViewById(R.id.client_main_zt);
        client_main_z.setOnClickListener(this);

        client_main_time = (LinearLayout) findViewById(R.id.client_main_time);
        client_main_time_text = (TextView) findViewById(R.id.client_main_time_text);
        client_main_time.setOnClickListener(this);

        client_main_fj = (LinearLayout) findViewById(R.id.client_main_fj);
        client_main_fj.setOnClickListener(this);
        client_main_fj_text = (TextView) findViewById(R.id.client_main_fj_text);
        // Initial label matches the default queryStatus of "1".
        client_main_zt.setText("通过");


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.client_main_fj:
                // Scope control: highlights its own label in orange, greys the other two and opens
                // the scope menu; the reload happens only when a menu item is picked.
                client_main_zt.setTextColor(getResources().getColor(R.color.clent_huise));
                client_main_fj_text.setTextColor(getResources().getColor(R.color.clent_orange));
                client_main_time_text.setTextColor(getResources().getColor(R.color.clent_huise));
                popMenu.showAsDropDown(client_main_fj);
                break;
            case R.id.client_main_time:

                client_main_zt.setTextColor(getResources().getColor(R.color.clent_huise));
                client_main_time_text.setTextColor(getResources().getColor(R.color.clent_orange));
                client_main_fj_text.setTextColor(getResources().getColor(R.color.clent_huise));
                // The first tap sorts by update date ascending, the next descending, alternating
                // after that; every tap reloads from page one.
                if (!timeflag) {
                    timeflag = true;
                    orderBy = "t1.update_date";
                    sortType = "ASC";

                } else {
                    timeflag = false;
                    orderBy = "t1.update_date";
                    sortType = "desc";

                }
                getData();
                break;
        }
    }

    /**
     * Starts a fresh query: resetting pageIndex makes the response replace the list, and the
     * dialog shown here is cancelled by both callbacks. With no network it only shows a toast and
     * leaves the current list as it is.
     */
    private void getData() {
        if (!NetWorkAvailable.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            pageIndex = 0;
            lodingDiaog.show();
            getQuotationData();
        }
    }

    /**
     * 状态popMenu点击事件
     */
    AdapterView.OnItemClickListener clientpopmenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String value = str[position];

            // No label contains a comma, so split(",")[0] yields the whole label; for example
            // "审批中" is shown as is and sets queryStatus to "2".
            client_main_zt.setText(str[position].split(",")[0]);
            if (value.equals("全部状态")) {
                // An empty status sends no status filter.
                queryStatus = "";

            } else if (value.equals("审批中")) {
                queryStatus = "2";
            } else if (value.equals("通过")) {
                queryStatus = "1";
            } else if (value.equals("未通过")) {
                queryStatus = "0";
            }

            getData();
            clientPopMenu.dismiss();
        }
    };
    /**
     * 相关范围popMenu点击事件
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String value = stateitems[position];

            client_main_fj_text.setText(value);
            // "我的" sends scope 1 and "下属" sends 2 as the flag argument of the list request.
            if (value.equals("我的")) {
                flagValue = 1;
            } else if (value.equals("下属")) {
                flagValue = 2;

            }
            getData();
            popMenu.dismiss();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a screen started with request code 1000 reports success, reload; the empty-view
        // check here reads the adapter before the reload's response arrives, and that response
        // sets the view again.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            getData();
            if (mAdpate.getCount() == 0) {
                noDatalayout.setVisibility(View.VISIBLE);
            } else {
                noDatalayout.setVisibility(View.GONE);
            }
        }

    }

    private void getQuotationData() {
        // The page number is one-based: pageIndex 0 requests page "1" and pageIndex 2 requests
        // page "3". Every number is sent as a string.
        QuotationApi.quotationList(String.valueOf(pageIndex + 1), pageSize + "", opportunityId, flagValue + "",
                orderBy, sortType, queryStatus, "0").execute(this, new GenericsCallback<QuotationEntityList>(new
                JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // pageIndex is left unchanged on failure, so a later load-more asks for the same
                // page again.
                lodingDiaog.cancel();
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(QuotationEntityList response, int id) {
                lodingDiaog.cancel();
                List<QuotationEntity> list = response.getReturnData();
                // pageIndex 0 means getData started this load, so the page replaces the adapter's
                // list; otherwise it is added to the end of the list the adapter already holds.
                if (pageIndex == 0) {
                    mAdpate.setChanceList(list);
                } else {
                    mAdpate.getChanceList().addAll(list);
                }
                pageIndex++;
                // A page shorter than ten items is taken as the last one: 7 items turn load-more
                // off, while exactly 10 keep it on, and if nothing follows, the next request
                // returns an empty page and turns it off.
                if (list.size() < 10) {
                    listView.onMoreComplete(false);
                } else {
                    listView.onMoreComplete(true);
                }
                mAdpate.notifyDataSetChanged();
                // The empty-data view depends on the whole list, not on this page, so an empty
                // later page keeps the existing rows visible.
                if (mAdpate.getCount() == 0) {
                    noDatalayout.setVisibility(View.VISIBLE);
                    noDataTV.setText("暂无数据~");
                } else {
                    noDatalayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
