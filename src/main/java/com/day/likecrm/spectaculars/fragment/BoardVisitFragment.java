/*
 * Lists an employee's field-visit records as a pull-to-refresh expandable list whose groups are
 * kept expanded. The employee id and query type travel from newInstance to onCreate through the
 * argument bundle. onCreateView looks up the views and builds the loading dialog, then initData
 * sets the adapter and makes the first request, and initEvent wires load-more, group clicks and
 * the top button. getData fetches a page through SpectacularsApi.getBillboardFieldVisit and, in
 * its callback, replaces or appends the adapter data, writes the total count and toggles the empty
 * view.
 */
package com.day.likecrm.spectaculars.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PullToRefreshExpandableListView;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.EgreeAdapter;
import com.day.likecrm.record.entity.FieldVisitBean;
import com.day.likecrm.spectaculars.api.SpectacularsApi;
import com.day.likecrm.view.ShowRoundProcessDialog;

import okhttp3.Call;

/**
 * 拜访列表
 */
public class BoardVisitFragment extends Fragment {
    /**
     * Keys shared by newInstance and onCreate; a change to one side alone would leave both fields
     * null.
     */
    private static final String EMPID = "empId";
    private static final String QUERYTYPE = "queryType";

    private String empId;
    private String queryType;

    /**
     * Shows the total count as "N条" after each successful load; tapping it scrolls the list to the
     * first row.
     */
    private TextView topBtn;
    private PullToRefreshExpandableListView expandable_listview;
    private EgreeAdapter adapter;
    private ShowRoundProcessDialog lodingDiaog;
    private TextView tv_all_zt, tv_error_zt;
    //分页信息
    private int pageIndex;
    /**
     * Records per page, used both in the request and in deciding when no more pages remain.
     */
    private int pageSize = 1000;
    /**
     * Empty-state view, shown on failure, on a non-zero return code and on a refresh that returns
     * nothing.
     */
    private View egress_noData;

    public BoardVisitFragment() {
    }

    /**
     * Puts both ids in the argument bundle so they are restored along with the fragment.
     */
    public static BoardVisitFragment newInstance(String empId, String queryType) {
        BoardVisitFragment fragment = new BoardVisitFragment();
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
        // Fields stay null when no arguments were set, and the request is sent with them anyway.
        if (getArguments() != null) {
            empId = getArguments().getString(EMPID);
            queryType = getArguments().getString(QUERYTYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_board_visit, container, false);
        expandable_listview = (PullToRefreshExpandableListView) rootView.findViewById(R.id.expandable_listview);
        topBtn = (TextView) rootView.findViewById(R.id.record_list_top_btn);
        egress_noData = rootView.findViewById(R.id.egress_noData);
        //去掉左边箭头
        expandable_listview.setGroupIndicator(null);
        tv_all_zt = (TextView) rootView.findViewById(R.id.tv_all_zt);
        tv_error_zt = (TextView) rootView.findViewById(R.id.tv_error_zt);
        // Created before initData, because the first getData call shows this dialog.
        lodingDiaog = new ShowRoundProcessDialog(getActivity());
        // Order matters: the adapter and first request need the list view found above.
        initData();
        initEvent();
        return rootView;
    }

    private void initData() {
        adapter = new EgreeAdapter(getActivity());
        expandable_listview.setAdapter(adapter);
        getData(true);
    }

    private void initEvent() {
        // Load-more asks for the next page and appends it to the current list.
        expandable_listview.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                getData(false);
            }
        });
        // Consuming every group click keeps groups from toggling, so the expanded state set after
        // each load is kept.
        expandable_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                //返回true,表示点击后箭头不能实现展开与关闭
                return true;
            }
        });
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandable_listview.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Moves pageIndex first, then shows the dialog and sends the request; both callbacks cancel
     * the dialog.
     */
    private void getData(final boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        lodingDiaog.show();
        SpectacularsApi.getBillboardFieldVisit(queryType, empId, pageIndex + "", pageSize + "").execute(getActivity(), new GenericsCallback<FieldVisitBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any network error shows the empty view and a short toast.
                egress_noData.setVisibility(View.VISIBLE);
                lodingDiaog.cancel();
                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(FieldVisitBean response, int id) {
                lodingDiaog.cancel();
                // Only return code 0 updates the list; other codes show the empty view and the
                // server's message.
                if (response.getReturnCode() == 0) {
                    topBtn.setText(response.getTotalRecords() + "条");
                    if (isRefresh) {
                        // A refresh replaces the data only when the list is non-null and
                        // non-empty; otherwise only the empty view is shown.
                        if (response.getReturnData() != null && response.getReturnData().size() > 0) {
                            adapter.setList(response.getReturnData());
                            egress_noData.setVisibility(View.GONE);
                        } else {
                            egress_noData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Appends the page and reports the load-more as done with
                        // onMoreComplete(true).
                        adapter.addList(response.getReturnData());
                        expandable_listview.onMoreComplete(true);
                    }
                    // Collapsing then expanding each group leaves every group expanded, including
                    // any groups just appended.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        expandable_listview.collapseGroup(i);
                        //然后打开
                        expandable_listview.expandGroup(i);
                    }
                    // With 1500 records, page 2 gives 1500 < 2000, so onMoreComplete(false) is
                    // called; page 1 gives 1500 < 1000, which is false, so more pages stay
                    // available.
                    if (response.getTotalRecords() < pageSize * pageIndex) {
                        expandable_listview.onMoreComplete(false);
                    }
                } else {
                    egress_noData.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(getActivity(), response.getReturnMessage());
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
