/*
 * Lists one employee's check-in records over a cycle, a page at a time, in an XRecyclerView whose
 * pull-to-refresh is off and whose load-more asks for the next page. The employee id, cycle type
 * and punchlineState come from the launching Intent; punchlineState both picks the title and is
 * sent to the server. getData(true) loads page 1 once at start, and each load-more calls
 * getData(false). pageIndex is shared between requests and is stepped back when a later page
 * fails.
 */
package com.day.likecrm.analysis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.analysis.adapter.PunchlineAdapter;
import com.day.likecrm.analysis.api.AnalysisApi;
import com.day.likecrm.analysis.entity.PunchlineBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import okhttp3.Call;

/**
 *  打卡异常和打卡次数
 *
 */
public class PunchlineActivity extends BaseActivity {

    private int cycleType;
    private int punchlineState;
    private String empId;

    private XRecyclerView mRecyclerView;
    private View punchline_nodata;
    private PunchlineAdapter adapter;
    private TextView mTopTitle;

    /**
     * Number of the page last requested; getData resets it to 1 for a first load and bumps it
     * before each load-more request.
     */
    private int pageIndex=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isOrientation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punchline);

        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        // initView must run first, since initData sets the title on mTopTitle, attaches the
        // adapter to mRecyclerView and then starts the first request.
        initView();
        initData();
        initEvent();
    }


    private void initView(){

        punchline_nodata = findViewById(R.id.punchline_nodata);

        mTopTitle = findViewById(R.id.top_title);

        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setPullRefreshEnabled(false);


    }


    private void initData() {

        Intent intent = getIntent();
        // Missing extras default to 1 for cycleType and punchlineState, and empId is null if
        // absent; the numbers are sent as strings, so a cycleType of 1 becomes "1".
        cycleType = intent.getIntExtra("cycleType",1);
        empId = intent.getStringExtra("empId");
        punchlineState = intent.getIntExtra("punchlineState",1);

        // A punchlineState of 1 shows the anomaly-count title; any other value shows the plain
        // count title.
        if (punchlineState == 1) {
            mTopTitle.setText("签到异常次数");
        } else {
            mTopTitle.setText("签到次数");
        }
        adapter = new PunchlineAdapter(PunchlineActivity.this);
        mRecyclerView.setAdapter(adapter);

        getData(true);
    }


    private void initEvent(){

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }


            @Override
            public void onLoadMore() {

                getData(false);
            }
        });

    }




    /**
     * isRes true means a fresh first-page load with the loading dialog and load-more turned back
     * on; false asks for the next page and appends its rows to the list.
     */
    private void getData(final boolean isRes){

        if(isRes){
            pageIndex = 1;
            showLoading();
            mRecyclerView.setLoadingMoreEnabled(true);
        }else {
            pageIndex++;
        }


        // All four parameters go as strings; for example, after the first page and three
        // load-mores, pageIndex is 4 and "4" is sent.
        AnalysisApi.queryPunchlineEmpId(""+cycleType,empId, ""+pageIndex, ""+punchlineState).execute(this, new GenericsCallback<PunchlineBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(PunchlineActivity.this, "网络不给力");
                // On a first-page failure the empty view is shown. A paging failure steps the page
                // back and ends the load-more spinner.
                if(!isRes){
                    pageIndex--;
                    mRecyclerView.loadMoreComplete();
                }else {
                    punchline_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(PunchlineBean response, int id) {
                cancelLoading();
                if (response.getReturnCode() == 0) {
                    // A first page replaces the adapter's list, and the empty view is shown when
                    // the returned data is null or has no rows.
                    if(isRes){
                        adapter.setList(response.getReturnData());
                        if(response.getReturnData() != null && response.getReturnData().size() > 0){
                            punchline_nodata.setVisibility(View.GONE);
                        }else {
                            punchline_nodata.setVisibility(View.VISIBLE);
                        }
                    }else {
                        adapter.addList(response.getReturnData());
                        mRecyclerView.loadMoreComplete();
                    }

                } else {

                    // On an error code, a first-page load shows the empty view, while a paging
                    // load steps pageIndex back so the next load-more asks for the same page
                    // again.
                    if(isRes){
                        punchline_nodata.setVisibility(View.VISIBLE);
                    }else {
                        pageIndex--;
                        mRecyclerView.loadMoreComplete();
                    }
                    ToastUtil.showToast(PunchlineActivity.this, response.getReturnMessage());
                }
            }
        });
    }
}
