/*
 * Shows a paged, pull-to-load list of assigned tasks fetched through MemoApi.selectMyTask, with a
 * title-bar toggle that switches a status filter and reloads from the first page. getData checks
 * the network and shows the loading dialog before getOpportunityData sends the request. The
 * callback advances pageIndex, works out from the page size whether more pages exist, and either
 * replaces or appends the adapter's rows depending on isRefresh. Each outcome calls onMoreComplete
 * so the list leaves its loading state. Tapping a row opens AddMemoActivity for that task's id.
 */
package com.day.likecrm.memo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.memo.adpate.AppointListAdpate;
import com.day.likecrm.memo.api.MemoApi;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.memo.entity.UnderTask;
import com.day.likecrm.memo.entity.UnderTaskList;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

/**
 * 指派的任务
 *
 */
public class AppointMemoActivity extends BaseActivity implements AppointListAdpate.ClickBackLogItem, View.OnClickListener {


    private Context context;

    private PullToRefreshListView listView;
    private AppointListAdpate mAdpate;

    /**
     * Count of pages loaded so far; a request asks for pageIndex + 1, so 0 means the first page
     * comes next.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private boolean isMore = false;

    /**
     * True when the next successful response should replace the adapter's rows instead of
     * appending them; it starts true so the first load fills the list.
     */
    private boolean isRefresh = true;

    private TextView readTV;
    private LinearLayout refLayout;

    private ShowRoundProcessDialog lodingDiaog;

    private LinearLayout noDataLayout;

    /**
     * Status filter sent with each request; onClick swaps it between "0" and "2".
     */
    private String finishState = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_memo);

        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        this.context = this;
        lodingDiaog = new ShowRoundProcessDialog(context);
        // initView must run before getData because the request callbacks use listView, mAdpate and
        // noDataLayout.
        initView();
        getData();
    }


    private void initView() {
        TextView titleTV = (TextView) findViewById(R.id.top_title);
        titleTV.setText("指派任务");

        readTV = (TextView) findViewById(R.id.ref_title);
        readTV.setText("查看全部");
        refLayout = (LinearLayout) findViewById(R.id.top_ref);
        refLayout.setVisibility(View.VISIBLE);
        refLayout.setOnClickListener(this);

        findViewById(R.id.top_lef).setOnClickListener(this);

        noDataLayout = (LinearLayout) findViewById(R.id.appoint_noData);

        listView = (PullToRefreshListView) findViewById(R.id.fragment_receive_listView1);

        mAdpate = new AppointListAdpate(context, this);
        listView.setAdapter(mAdpate);
        // Reaching the end of the list loads the next page; isRefresh is already false by then, so
        // the rows are appended.
        listView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                getData();
            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_lef:
                finish();
                break;
            case R.id.top_ref:
                // The label's current text holds the toggle state. Each tap swaps the label and
                // filter, resets paging and isRefresh, and reloads so the new filter's first page
                // replaces the old rows.
                if (readTV.getText().toString().equals("查看全部")) {
                    readTV.setText("查看未完成");
                    finishState = "2";
                    isRefresh = true;
                    pageIndex = 0;
                    isMore = false;
                    getData();
                } else {
                    readTV.setText("查看全部");
                    finishState = "0";
                    isRefresh = true;
                    pageIndex = 0;
                    isMore = false;
                    getData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void clickBackLogItem(UnderTask backLog) {
        Intent intent = new Intent(context, AddMemoActivity.class);
        // Only the id is copied into a fresh TaskEntity; the opened screen also gets isNotAdd set
        // to true.
        TaskEntity saleBackLosg = new TaskEntity();
        saleBackLosg.setId(backLog.getId());
        intent.putExtra("SaleBackLog", saleBackLosg);
        intent.putExtra("isNotAdd", true);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void delBackItem() {

    }

    /**
     * 获取数据
     */
    private void getData() {
        // Without a network no request is sent, but onMoreComplete is still called with the
        // current isMore so the list stops loading.
        if (!NetWorkAvailable.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
            listView.onMoreComplete(isMore);
        } else {
            lodingDiaog.show();
            getOpportunityData();
        }
    }


    /*** 获取备忘列表 */
    private void getOpportunityData() {
        // Page numbers sent to the server start at 1. For example, after two loaded pages
        // pageIndex is 2 and page 3 is requested.
        MemoApi.selectMyTask(String.valueOf(pageIndex + 1), pageSize + "", finishState).execute(this, new GenericsCallback<UnderTaskList>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // pageIndex and isRefresh stay unchanged here, so the next attempt asks for the
                // same page again.
                lodingDiaog.cancel();
                listView.onMoreComplete(isMore);
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(UnderTaskList response, int id) {
                lodingDiaog.cancel();
                if (response.getReturnCode() == 0) {
                    pageIndex++;
                    List<UnderTask> list = response.getReturnData();
                    // A page of ten or more rows is taken to mean more may follow: 10 rows sets
                    // isMore to true, while 7 rows sets it to false and stops further loading.
                    if (list.size() >= 10) {
                        isMore = true;
                    } else {
                        isMore = false;
                    }
                    listView.onMoreComplete(isMore);
                    // The first response after a reset replaces the rows even when it is empty, so
                    // a filter switch clears stale items; later empty pages change nothing.
                    if (isRefresh) {
                        isRefresh = false;
                        mAdpate.setSaleBackLobList(list);
                        mAdpate.notifyDataSetChanged();
                    } else {
                        if (list.size() > 0) {
                            mAdpate.addSaleBackLogList(list);
                            mAdpate.notifyDataSetChanged();
                        }
                    }
                    if (mAdpate.getCount() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A nonzero return code shows the server's message and keeps the paging state
                    // as it was.
                    listView.onMoreComplete(isMore);
                    Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
