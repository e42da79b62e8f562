/*
 * Lists the customers one employee visited over a cycle, a page at a time, in an XRecyclerView
 * with pull-to-refresh off and load-more fetching the following page. cycleType and empId come
 * from the launching Intent and are sent, with the current pageIndex, to queryPunchlineCustomer.
 * onCreate loads page 1 through getData(true), and each load-more calls getData(false), which
 * advances the shared pageIndex before its request.
 */
package com.day.likecrm.analysis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.analysis.adapter.PunchlineCustomerAdapter;
import com.day.likecrm.analysis.api.AnalysisApi;
import com.day.likecrm.analysis.entity.PunchlineCustomerBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import okhttp3.Call;

/**
 *  打卡客户
 *
 */
public class PunchlineCustomerAct extends BaseActivity {

    private int cycleType;
    private String empId;

    private XRecyclerView mRecyclerView;
    private View punchline_nodata;
    private PunchlineCustomerAdapter adapter;
    private TextView mTopTitle;

    /**
     * Number of the page last requested; getData resets it to 1 for a first load and increments it
     * before each load-more.
     */
    private int pageIndex=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isOrientation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punchline_customer);

        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        // initView must come before initData, because initData attaches the adapter to
        // mRecyclerView and immediately starts the first request.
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

        mTopTitle.setText("拜访客户数");

    }


    private void initData() {

        Intent intent = getIntent();
        // A missing cycleType defaults to 1 and a missing empId is null; both are passed on to
        // every page request unchanged.
        cycleType = intent.getIntExtra("cycleType",1);
        empId = intent.getStringExtra("empId");

        adapter = new PunchlineCustomerAdapter(PunchlineCustomerAct.this);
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
     * on; false asks for the next page and appends its rows.
     */
    private void getData(final boolean isRes){

        if(isRes){
            pageIndex = 1;
            showLoading();
            mRecyclerView.setLoadingMoreEnabled(true);
        }else {
            pageIndex++;
        }


          // Numbers go as strings; for example, the second load-more after the first page sends
          // pageIndex "3".
          AnalysisApi.queryPunchlineCustomer(""+cycleType,empId, ""+pageIndex).execute(this, new GenericsCallback<PunchlineCustomerBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancelLoading();
                ToastUtil.showToast(PunchlineCustomerAct.this, "网络不给力");
                // On a first-page failure the empty view is shown. A paging failure steps the page
                // number back so the same page is asked for again, and ends the load-more spinner.
                if(!isRes){
                    pageIndex--;
                    mRecyclerView.loadMoreComplete();
                }else {
                    punchline_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(PunchlineCustomerBean response, int id) {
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

                    // On an error code, a first-page load shows the empty view and a paging load
                    // ends the load-more spinner; the server's message is shown as a toast in both
                    // cases.
                    if(isRes){
                        punchline_nodata.setVisibility(View.VISIBLE);
                    }else {
                        mRecyclerView.loadMoreComplete();
                    }
                    ToastUtil.showToast(PunchlineCustomerAct.this, response.getReturnMessage());
                }
            }
        });
    }
}
