/*
 * Shows field-visit records for one log entry in an expandable list whose groups are always kept
 * open, loaded page by page with RecordApi.queryFieldVisit. Arguments pass from newInstance
 * through the Bundle into fields in onCreate. onCreateView finds the views and creates the dialog,
 * then initData attaches EgreeAdapter and fetches page 1. After that, initEvent wires load-more,
 * group clicks and the top button. The end of paging is decided from the page index the server
 * returns, and the top button shows the server's total record count. The callback reads the
 * captured refresh flag to choose between replacing and appending.
 */
package com.day.likecrm.record.fragment;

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
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.FieldVisitBean;
import com.day.likecrm.view.ShowRoundProcessDialog;

import okhttp3.Call;

public class EgressFragment extends Fragment {


    private String logId;
    private String logType;
    private String sumType;
    private String createDate;

    public static EgressFragment newInstance(String logType, String logId, String sumType, String createDate) {
        EgressFragment fragment = new EgressFragment();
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
        // Without arguments, all four fields stay null.
        if (getArguments() != null) {
            logType = getArguments().getString("logType");
            logId = getArguments().getString("logId");
            sumType = getArguments().getString("sumType");
            createDate = getArguments().getString("createDate");
        }
    }

    /**
     * 备注：如果返回的 pageIndex = -1 为最后一页
     * 用pageIndex控制分页
     */
    private int pageIndex;

    private PullToRefreshExpandableListView expandable_listview;
    private View egress_noData;

    private EgreeAdapter adapter;
    private TextView topBtn;
    private TextView tv_all_zt;
    private TextView tv_error_zt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_egress, null);

        expandable_listview = (PullToRefreshExpandableListView) view.findViewById(R.id.expandable_listview);
        topBtn = (TextView) view.findViewById(R.id.record_list_top_btn);

        egress_noData = view.findViewById(R.id.egress_noData);

        // Removes the expand/collapse arrow; groups are forced open after each load, and group
        // clicks are consumed in initEvent.
        expandable_listview.setGroupIndicator(null);

        tv_all_zt = (TextView) view.findViewById(R.id.tv_all_zt);
        tv_error_zt = (TextView) view.findViewById(R.id.tv_error_zt);
        // Created before initData because getData shows it at once.
        lodingDiaog = new ShowRoundProcessDialog(getActivity());

        initData();
        initEvent();

        return view;
    }

    private void initData() {

        adapter = new EgreeAdapter(getActivity());
        expandable_listview.setAdapter(adapter);

        getData(true);
    }

    private ShowRoundProcessDialog lodingDiaog;

    /**
     * isRes is final so the callback can read it. True restarts at page 1 and replaces data; false
     * requests the next page and appends.
     */
    private void getData(final boolean isRes) {

        // A refresh then two load-more calls request pages 1, 2 and 3.
        if (isRes) {
            pageIndex = 1;
        } else {

            pageIndex++;

        }


        lodingDiaog.show();
        RecordApi.queryFieldVisit(logType, pageIndex + "", logId, sumType, createDate).execute(getActivity(), new GenericsCallback<FieldVisitBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Any request failure shows the empty view together with the network toast.
                egress_noData.setVisibility(View.VISIBLE);
                lodingDiaog.cancel();
                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(FieldVisitBean response, int i) {
                lodingDiaog.cancel();
                if (response.getReturnCode() == 0) {

                    // The header shows the server's total, not the number of loaded rows. For
                    // example, a total of 37 displays "37条".
                    topBtn.setText(response.getTotalRecords() + "条");

                    // On a refresh, a non-empty page replaces the adapter data and hides the empty
                    // view. A null or empty page only shows the empty view.
                    if (isRes) {
                        if (response.getReturnData() != null && response.getReturnData().size() > 0) {
                            adapter.setList(response.getReturnData());
                            egress_noData.setVisibility(View.GONE);
                        } else {
                            egress_noData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Load-more appends and re-enables further loading. The page-index check
                        // below can switch it off again, so that check must stay after this call.
                        adapter.addList(response.getReturnData());
                        expandable_listview.onMoreComplete(true);
                    }

                    // Collapsing and then expanding each group leaves every group open, including
                    // groups added by this page.
                    for (int i1 = 0; i1 < adapter.getGroupCount(); i1++) {
                        expandable_listview.collapseGroup(i1);
                        expandable_listview.expandGroup(i1);
                    }

                    if (response.getPageIndex() == -1) {
                        expandable_listview.onMoreComplete(false);
                    }

                } else {
                    // A non-zero return code shows the empty view and the server message without
                    // changing the adapter.
                    egress_noData.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(getActivity(), response.getReturnMessage());
                }
            }
        });

    }

    private void initEvent() {


        // Each load-more trigger asks for the page after the current pageIndex.
        expandable_listview.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                getData(false);
            }


        });

        // Returning true marks the click as handled, so tapping a group header never collapses it.
        expandable_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        // Tapping the count header scrolls the list back to its first row.
        topBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandable_listview.smoothScrollToPosition(0);
            }
        });


    }


}
