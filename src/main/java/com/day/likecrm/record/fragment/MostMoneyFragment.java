/*
 * Shows a paged list of opportunity entries for one log entry, fetched with
 * RecordApi.queryMostMoney and displayed by LogOpportunityAdpate. newInstance stores four strings
 * as arguments, and onCreate copies them into fields. onCreateView then builds the dialog, list
 * and adapter and sends the first request. Paging here counts from zero. The callback replaces the
 * rows for page 0, appends them for later pages, and uses the row count to decide whether
 * load-more stays open.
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

public class MostMoneyFragment extends Fragment {


    private String logId = "";
    private String logType;
    private String sumType;
    private String createDate;
    /**
     * Zero-based: a refresh sets 0 and each load-more adds one, so a refresh then two load-more
     * calls send "0", "1" and "2".
     */
    private int pageIndex;
    private ShowRoundProcessDialog lodingDiaog;

    public static MostMoneyFragment newInstance(String logType, String logId, String sumType, String createDate) {
        MostMoneyFragment fragment = new MostMoneyFragment();
        Bundle args = new Bundle();
        args.putString("logType", logType);
        args.putString("logId", logId);
        args.putString("sumType", sumType);
        args.putString("createDate", createDate);
        fragment.setArguments(args);
        return fragment;
    }

    public MostMoneyFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, logId keeps its empty default and the others stay null.
        if (getArguments() != null) {
            logType = getArguments().getString("logType");
            logId = getArguments().getString("logId");
            sumType = getArguments().getString("sumType");
            createDate = getArguments().getString("createDate");
        }
    }

    private PullToRefreshListView agreement_listView;
    private View noDatalayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_return_money, null);

        // Must exist before initData, since getData shows it immediately.
        lodingDiaog = new ShowRoundProcessDialog(getActivity());
        agreement_listView = (PullToRefreshListView) view.findViewById(R.id.agreement_listView);
        noDatalayout = view.findViewById(R.id.agreement_noData);

        initData();
        initEvent();
        return view;


    }

    private LogOpportunityAdpate adpate;

    private void initData() {

        adpate = new LogOpportunityAdpate(getActivity());
        agreement_listView.setAdapter(adpate);
        getData(true);
    }

    private void initEvent() {

        // Off until a response with at least 10 rows arrives.
        agreement_listView.onMoreComplete(false);
        agreement_listView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                getData(false);
            }
        });
    }

    private void getData(final boolean isRes) {

        // The reset value here and the check in onResponse both use 0 for the first page, so
        // changing one requires changing the other.
        if (isRes) {
            pageIndex = 0;
        } else {
            pageIndex++;
        }
        lodingDiaog.show();
        RecordApi.queryMostMoney(logType, pageIndex + "", logId, sumType, createDate).execute(getActivity(), new GenericsCallback<OpportunityEntityList>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                lodingDiaog.cancel();
                // Failure only closes the dialog and shows a toast; the shown rows stay as they
                // were.
                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(OpportunityEntityList response, int i) {
                lodingDiaog.cancel();
                List<OpportunityEntity> list = response.getReturnData();

                // Page 0 replaces the data through setChanceList, and later pages append to the
                // list from getChanceList.
                if (pageIndex == 0) {
                    adpate.setChanceList(list);
                } else {
                    adpate.getChanceList().addAll(list);
                }

                // Fewer than 10 rows marks the last page. For example, 6 rows passes false and
                // ends load-more, while 10 rows passes true.
                if (list.size() < 10) {
                    agreement_listView.onMoreComplete(false);
                } else {
                    agreement_listView.onMoreComplete(true);
                }
                adpate.notifyDataSetChanged();
                // Checked after the merge, so the empty view depends on every loaded row.
                if (adpate.getCount() == 0) {
                    noDatalayout.setVisibility(View.VISIBLE);
                } else {
                    noDatalayout.setVisibility(View.GONE);
                }
            }
        });


    }


}
