/*
 * Displays sales opportunities from the billboard opportunity endpoint for one employee and query
 * type, in pages. newInstance saves the two values as arguments, and onCreate loads them into
 * fields. onCreateView sets up the dialog and views, fetches the first page and registers
 * load-more. getData advances the shared page counter and requests a page. Its callback replaces
 * or extends the adapter's opportunity list, switches load-more by page length, and shows the
 * empty view when nothing is listed; errors bring up a brief network message.
 */
package com.day.likecrm.spectaculars.fragment;

import android.content.Context;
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
import com.day.likecrm.spectaculars.api.SpectacularsApi;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

public class BoardAddOppFragment extends Fragment {
    /**
     * Argument keys written in newInstance and read in onCreate; they must agree.
     */
    private static final String EMPID = "empId";
    private static final String QUERYTYPE = "queryType";

    private String empId;
    private String queryType;
    private PullToRefreshListView oppListView;
    private LogOpportunityAdpate adpate;

    /**
     * Page of the most recent request, 1-based. It is reset by refresh and incremented by
     * load-more, and the reply handler reads it to replace or append.
     */
    private int pageIndex;
    /**
     * Both the requested page size and the has-more test: 1000 opportunities back keeps load-more
     * on, and any shorter page turns it off.
     */
    private int pageSize = 1000;

    private ShowRoundProcessDialog lodingDiaog;
    private View noDatalayout;

    public BoardAddOppFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments rather than constructor fields, so the values come back when the framework
     * rebuilds the fragment.
     */
    public static BoardAddOppFragment newInstance(String empId, String queryType) {
        BoardAddOppFragment fragment = new BoardAddOppFragment();
        Bundle args = new Bundle();
        args.putString(EMPID, empId);
        args.putString(QUERYTYPE, queryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave both fields null, and they are sent to the API that way.
        if (getArguments() != null) {
            empId = getArguments().getString(EMPID);
            queryType = getArguments().getString(QUERYTYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_board_add_opp, container, false);
        lodingDiaog = new ShowRoundProcessDialog(getActivity());
        oppListView = (PullToRefreshListView) view.findViewById(R.id.opp_listView);
        noDatalayout = view.findViewById(R.id.ll_noData);
        // Called after the dialog and views are found, because the request shows the dialog
        // immediately and the reply updates the list and the empty view.
        initData();
        initEvent();
        return view;
    }

    private void initData() {
        // The adapter is in place before the first request, so the reply can fill it.
        adpate = new LogOpportunityAdpate(getActivity());
        oppListView.setAdapter(adpate);
        getData(true);
    }

    private void initEvent() {
        // Load-more stays off until a full page arrives.
        oppListView.onMoreComplete(false);
        oppListView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                getData(false);
            }
        });
    }

    /**
     * 获取数据
     *
     * @param isRes true: 刷新   false: 加载更多
     */
    private void getData(final boolean isRes){
        // A refresh requests page 1; each load-more requests the following page.
        if (isRes) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        lodingDiaog.show();
        SpectacularsApi.getBillboardOpportunity(queryType, empId, pageIndex+"", pageSize+"")
                .execute(getActivity(), new GenericsCallback<OpportunityEntityList>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows 网络不给力 (poor network) after closing the dialog; existing rows and
                        // pageIndex stay as they are.
                        lodingDiaog.cancel();
                        Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(OpportunityEntityList response, int id) {
                        lodingDiaog.cancel();

                        List<OpportunityEntity> list = response.getReturnData();
                        // Uses pageIndex at reply time: page 1 replaces the opportunity list, and
                        // later pages append to it.
                        if (pageIndex == 1) {
                            adpate.setChanceList(list);
                        } else {
                            adpate.getChanceList().addAll(list);
                        }

                        // For example, 1000 opportunities allows another request, while 12 ends
                        // paging.
                        if (list.size() < pageSize) {
                            oppListView.onMoreComplete(false);
                        } else {
                            oppListView.onMoreComplete(true);
                        }
                        adpate.notifyDataSetChanged();

                        // Counted after the merge, so an empty later page keeps earlier rows
                        // visible and the empty view hidden.
                        if (adpate.getCount() == 0) {
                            noDatalayout.setVisibility(View.VISIBLE);
                        } else {
                            noDatalayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
