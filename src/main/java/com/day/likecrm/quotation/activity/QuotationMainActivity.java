/*
 * Shows a paged list of quotations from QuotationApi.quotationList, with filters for approval
 * status, own or subordinates' records, and update-time order. The filter fields queryStatus,
 * flagValue, orderBy and sortType are shared by every request. The status menu, the scope menu and
 * the time tab each change them and then call getData, which restarts at page 0. The list's "more"
 * callback calls getQuotationData directly, so the next page is appended rather than replacing the
 * list. Returning from the detail or add screen with RESULT_OK reloads the first page.
 */
package com.day.likecrm.quotation.activity;

import android.app.Activity;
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
 * @Description: 报价单列表
 */
public class QuotationMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown only by getData, so only first-page loads show it; both callback branches cancel it,
     * including for "more" loads where it was never shown.
     */
    private ShowRoundProcessDialog lodingDiaog;
    private LinearLayout noDatalayout;
    private TextView noDataTV;
    private PullToRefreshListView listView;
    /**
     * 客户状态、按录入时间、附件
     */
    private LinearLayout client_main_z, client_main_time, client_main_fj;
    /**
     * 客户状态、按录入时间、附件
     */
    private TextView client_main_zt, client_main_time_text, client_main_fj_text;
    /**
     * 选择类型popmenu
     */
    private PopMenu clientPopMenu;
    private PopMenu popMenu;
    /**
     * Remembers the last sort direction picked on the time tab; it starts false, so the first tap
     * sorts ascending.
     */
    private Boolean timeflag = false;
    /**
     * 列表适配器
     */
    private QuotationListAdpate mAdpate;
    private Context context;

    /**
     * Both stay empty until the time tab is tapped, and are passed as they are with every request.
     */
    private String orderBy = "";
    private String sortType = "";
    /**
     * The labels of the status menu; clientpopmenuItemClickListener matches on this exact text, so
     * the labels and its branches must change together.
     */
    private String[] str = {"全部状态", "审批中", "通过", "未通过"};
    /**
     * The labels of the scope menu; the first maps to flagValue 1 and the second to 2.
     */
    private String[] stateitems = {"我的", "下属"};
    /**
     * Sent as a string with every request; the initial 1 matches the first scope label.
     */
    private int flagValue = 1;
    /**
     * Status code sent until the user picks a status; picking one replaces it with "", "2", "1" or
     * "0".
     */
    private String queryStatus = "3";
    /**
     * Number of pages already loaded; requests ask for pageIndex + 1, so a fresh query asks for
     * page "1", and each successful response adds one.
     */
    private int pageIndex = 0;
    /**
     * The end-of-list check in onResponse compares against a literal 10, which equals this value.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_main);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        lodingDiaog = new ShowRoundProcessDialog(context);
        initView();
        // The first load starts before the pop menus exist; they are only used from click
        // handlers, which cannot fire before onCreate returns.
        getData();
        clientPopMenu = new PopMenu(context);
        clientPopMenu.setOnItemClickListener(clientpopmenuItemClickListener);
        clientPopMenu.addItems(str);
        popMenu = new PopMenu(context);
        popMenu.addItems(stateitems);
        popMenu.setOnItemClickListener(popmenuItemClickListener);
    }

    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText("报价单");
        noDatalayout = (LinearLayout) findViewById(R.id.opportunity_noData);
        listView = (PullToRefreshListView) findViewById(R.id.quotation_listView);
        noDataTV = (TextView) findViewById(R.id.nodata_textView1);
        mAdpate = new QuotationListAdpate(context);
        listView.setAdapter(mAdpate);
        // The load-more footer stays off until a response brings a full page.
        listView.onMoreComplete(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, QuotationDetatilActivity.class);
                // The adapter index is the row position minus one, so row 1 opens adapter item 0.
                intent.putExtra("quoteId", mAdpate.getItem(position - 1).getQuoteId());
                // Request code 1000 is the one onActivityResult checks before it reloads.
                startActivityForResult(intent, 1000);
            }
        });
        listView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                // pageIndex is not reset here, so getQuotationData fetches the next page and
                // appends it.
                if (!NetWorkAvailable.isNetworkAvailable(context)) {
                    ToastUtil.showToast(context, "网络连接失败，请重试");
                } else {
                    getQuotationData();
                }

            }
        });
        findViewById(R.id.top_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddQuotationActivity.class);
                startActivityForResult(intent, 1000);
            }
        });
        client_main_z = (LinearLayout) findViewById(R.id.client_main_z);
        client_main_zt = (TextView) findViewById(R.id.client_main_zt);
        client_main_z.setOnClickListener(this);
        client_main_time = (LinearLayout) findViewById(R.id.client_main_time);
        client_main_time_text = (TextView) findViewById(R.id.client_main_time_text);
        client_main_time.setOnClickListener(this);
        client_main_fj = (LinearLayout) findViewById(R.id.client_main_fj);
        client_main_fj.setOnClickListener(this);
        client_main_fj_text = (TextView) findViewById(R.id.client_main_fj_text);
        findViewById(R.id.top_btn2).setVisibility(View.GONE);
    }

    AdapterView.OnItemClickListener clientpopmenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String value = str[position];
            // No label contains a comma, so the whole label is shown on the tab.
            client_main_zt.setText(str[position].split(",")[0]);
            if (value.equals("全部状态")) {
                queryStatus = "";
            } else if (value.equals("审批中")) {
                queryStatus = "2";
            } else if (value.equals("通过")) {
                queryStatus = "1";
            } else if (value.equals("未通过")) {
                queryStatus = "0";
            }
            // The new status restarts the list at page 0; the menu closes afterwards.
            getData();
            clientPopMenu.dismiss();
        }
    };

    /**
     * popmenu点击选择事件
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String value = stateitems[position];
            client_main_fj_text.setText(value);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.client_main_fj:
                // The tab that was tapped turns orange and the other two turn grey; the same
                // pattern repeats in each case below.
                client_main_zt.setTextColor(getResources().getColor(
                        R.color.clent_huise));
                client_main_fj_text.setTextColor(getResources().getColor(
                        R.color.clent_orange));
                client_main_time_text.setTextColor(getResources().getColor(
                        R.color.clent_huise));
                popMenu.showAsDropDown(client_main_fj);
                break;
            case R.id.client_main_time:
                client_main_zt.setTextColor(getResources().getColor(
                        R.color.clent_huise));
                client_main_time_text.setTextColor(getResources().getColor(
                        R.color.clent_orange));
                client_main_fj_text.setTextColor(getResources().getColor(
                        R.color.clent_huise));
                // Each tap flips the direction: the first tap gives ASC, the second desc, the
                // third ASC again, and each one reloads from page 0.
                if (timeflag == false) {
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
            case R.id.client_main_z:
                client_main_zt.setTextColor(getResources().getColor(
                        R.color.clent_orange));
                client_main_time_text.setTextColor(getResources().getColor(
                        R.color.clent_huise));
                client_main_fj_text.setTextColor(getResources().getColor(
                        R.color.clent_huise));
                clientPopMenu.showAsDropDown(v);
                break;

        }
    }

    /**
     * When offline it only shows a toast, and the page, the list and the dialog stay as they were.
     */
    private void getData() {
        if (!NetWorkAvailable.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            // Resetting to 0 makes onResponse replace the adapter's list instead of appending to
            // it.
            pageIndex = 0;
            lodingDiaog.show();
            getQuotationData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches both the detail and add screens, which are started with code 1000; only an OK
        // result triggers a reload.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            getData();
            if (mAdpate.getCount() == 0) {
                noDatalayout.setVisibility(View.VISIBLE);
            } else {
                noDatalayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取报价单列表数据
     */
    private void getQuotationData() {
        // Sends the page number as a string (pageIndex + 1), the page size, the scope flag, the
        // sort column and direction, and the status; the remaining parameters are empty strings.
        QuotationApi.quotationList(String.valueOf(pageIndex + 1), "" + pageSize, "", "" + flagValue, orderBy,
                sortType, queryStatus, "")
                .execute(this, new GenericsCallback<QuotationEntityList>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // pageIndex is left unchanged on error, so the next "more" request asks
                        // for the same page again.
                        lodingDiaog.cancel();
                        Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(QuotationEntityList response, int id) {
                        lodingDiaog.cancel();
                        List<QuotationEntity> list = response.getReturnData();
                        // pageIndex 0 means a new query, so the list is replaced; otherwise rows
                        // are added to the adapter's existing list.
                        if (pageIndex == 0) {
                            mAdpate.setChanceList(list);
                        } else {
                            mAdpate.getChanceList().addAll(list);
                        }
                        // For example, after the first response pageIndex is 1, so the next "more"
                        // asks for page "2".
                        pageIndex++;
                        // A short page means the end was reached, so the footer is turned off; an
                        // exactly full final page keeps it on, and the next request returns no
                        // rows.
                        if (list.size() < 10) {
                            listView.onMoreComplete(false);
                        } else listView.onMoreComplete(true);
                        mAdpate.notifyDataSetChanged();
                        // The empty view is decided after the adapter is updated, so it reflects
                        // the total of all loaded pages.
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
