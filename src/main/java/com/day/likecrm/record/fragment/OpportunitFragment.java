/*
 * Shows a paged list of opportunity entries tied to one work log inside a pull-to-refresh list.
 * newInstance packs the log type, log id, summary type and creation date into the arguments
 * bundle, onCreate reads them back, and onCreateView binds the views and loads page 1. Every load
 * goes through getData, which shares the pageIndex counter with the load-more callback. Each
 * response either replaces or extends the adapter's list, then sets load-more and the empty-data
 * view.
 */
package com.day.likecrm.record.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.opportunity.entity.OpportunityEntity;
import com.day.likecrm.opportunity.entity.OpportunityEntityList;
import com.day.likecrm.record.adpate.LogOpportunityAdpate;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

public class OpportunitFragment extends Fragment {

    private  String logType;
    /**
     * Starts as an empty string, but the bundle value replaces it whenever arguments exist, so the
     * default only survives when the fragment has no arguments.
     */
    private String logId="";
    private String sumType;
    private String createDate;
    private PullToRefreshListView agreement_listView;
    private View noDatalayout;
    private ShowRoundProcessDialog lodingDiaog;
    private LogOpportunityAdpate adpate;
    /**
     * Page number of the latest request, counted from 1; the response callback reads it to choose
     * between replacing and appending.
     */
    private int pageIndex;

    public OpportunitFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param logType 日志类型
     * @param logId 日志id
     * @param sumType 上下周日志统计类型
     * @param createDate 创建日期
     * @return A new instance of fragment OpportunitFragment.
     */

    public static OpportunitFragment newInstance(String logType,String logId,String sumType,String createDate) {
        OpportunitFragment fragment = new OpportunitFragment();
        // These keys must match the ones read in onCreate; a key that is never written reads back
        // as null.
        Bundle args = new Bundle();
        args.putString("logType", logType);
        args.putString("logId", logId);
        args.putString("sumType", sumType);
        args.putString("createDate", createDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            logType = getArguments().getString("logType");
            logId = getArguments().getString("logId");
            sumType = getArguments().getString("sumType");
            createDate = getArguments().getString("createDate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_return_money, null);
        // Built before initData because initData calls getData at once, and getData shows this
        // dialog.
        lodingDiaog=new ShowRoundProcessDialog(getActivity());
        agreement_listView = (PullToRefreshListView) view.findViewById(R.id.agreement_listView);
        noDatalayout = view.findViewById(R.id.agreement_noData);
        initData();
        initEvent();
        return view;
    }

    private void initData() {
        adpate=new LogOpportunityAdpate(getActivity());
        agreement_listView.setAdapter(adpate);
        getData(true);
    }

    private void initEvent() {
        // Load-more starts out as false; each response then passes true or false based on the size
        // of its page.
        agreement_listView.onMoreComplete(false);
        agreement_listView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                getData(false);
            }
        });
    }

    private void getData(boolean isRes) {
        // A refresh restarts at page 1, and load-more moves to the next page before sending, e.g.
        // with pages 1 and 2 loaded, onMore requests page 3.
        if (isRes) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        lodingDiaog.show();
        RecordApi.queryLogOpportunity(logType,pageIndex+"",logId,sumType,createDate).execute(getActivity(), new GenericsCallback<OpportunityEntityList>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(OpportunityEntityList response, int id) {
                lodingDiaog.cancel();
                List<OpportunityEntity> list =response.getReturnData();
                    // Page 1 replaces the adapter's list; any later page appends to the list the
                    // adapter already holds.
                    if (pageIndex == 1) {
                        adpate.setChanceList(list);
                    } else {
                        adpate.getChanceList().addAll( list);
                    }

                    // A page of fewer than 10 items is taken as the last one, so 7 items passes
                    // false and 10 items passes true.
                    if( list.size()<10){
                        agreement_listView.onMoreComplete(false);
                    }else{
                        agreement_listView.onMoreComplete(true);
                    }

                    adpate.notifyDataSetChanged();

                    // Uses the adapter's total count rather than this page's, so an empty later
                    // page keeps the earlier rows and hides the empty view.
                    if (adpate.getCount() == 0) {
                        noDatalayout.setVisibility(View.VISIBLE);
                    } else {
                        noDatalayout.setVisibility(View.GONE);
                    }

            }
        });
    }

}
