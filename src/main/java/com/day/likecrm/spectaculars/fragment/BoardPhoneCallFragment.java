/*
 * Shows an employee's phone-call records in a pull-to-refresh expandable list whose groups stay
 * open. newInstance stores the employee id and query type as arguments, and onCreate reads them
 * back. onCreateView finds the views and creates the loading dialog before initData and initEvent
 * use them. getData asks SpectacularsApi.getBillboardPhoneCall for one page, and its callback
 * replaces or appends the adapter's data and updates the record count and the no-data view.
 * pageIndex is shared by refresh and load-more calls, so each request's page depends on the calls
 * before it.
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
import com.day.likecrm.record.adpate.PhoneAdapter;
import com.day.likecrm.record.entity.PhoneCallBean;
import com.day.likecrm.spectaculars.api.SpectacularsApi;
import com.day.likecrm.view.ShowRoundProcessDialog;

import okhttp3.Call;

public class BoardPhoneCallFragment extends Fragment {
    /**
     * Argument keys: newInstance writes with these strings and onCreate reads with them, so the
     * two must stay the same.
     */
    private static final String EMPID = "empId";
    private static final String QUERYTYPE = "queryType";

    private String empId;
    private String queryType;

    /**
     * Header text that shows the total record count as "N条" and scrolls the list back to the top
     * when tapped.
     */
    private TextView list_top_btn;
    //扩展列表
    private PullToRefreshExpandableListView expandable_listview;
    //适配器
    private PhoneAdapter adapter;
    private View phone_noData;
    //加载进度条
    private ShowRoundProcessDialog lodingDiaog;
    /**
     * One-based page of the latest request. A refresh sets it to 1 and each load-more raises it by
     * one, and onResponse reads it again for the last-page check.
     */
    private int pageIndex;
    /**
     * Page size sent with every request and used in the last-page check; at 1000 per page, a total
     * of 2500 records needs three requests.
     */
    private int pageSize = 1000;

    /**
     * The empty constructor lets the system recreate the fragment; callers use newInstance so that
     * the arguments are set.
     */
    public BoardPhoneCallFragment() {
    }

    /**
     * The ids go into the argument bundle rather than fields, so they survive the fragment being
     * recreated from saved state.
     */
    public static BoardPhoneCallFragment newInstance(String empId, String queryType) {
        BoardPhoneCallFragment fragment = new BoardPhoneCallFragment();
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
        // Without arguments both fields stay null and are passed to the request as they are.
        if (getArguments() != null) {
            empId = getArguments().getString(EMPID);
            queryType = getArguments().getString(QUERYTYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_board_phone_call, container, false);
        phone_noData = rootView.findViewById(R.id.phone_noData);
        expandable_listview = (PullToRefreshExpandableListView) rootView.findViewById(R.id.expandable_listview);
        //去掉左边箭头
        expandable_listview.setGroupIndicator(null);
        list_top_btn = (TextView) rootView.findViewById(R.id.list_top_btn);
        // The dialog is built from the host activity and must exist before initData, because the
        // first request shows it.
        lodingDiaog = new ShowRoundProcessDialog(getActivity());
        // Must run after the view lookups, since it sets the adapter on the list and starts the
        // first load.
        initData();
        initEvent();
        return rootView;
    }

    private void initData() {
        adapter = new PhoneAdapter(getActivity());
        expandable_listview.setAdapter(adapter);
        getData(true);
    }

    private void initEvent() {
        list_top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandable_listview.smoothScrollToPosition(0);
            }
        });
        expandable_listview.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
            @Override
            public void onMore() {
                getData(false);
            }
        });
        // Consuming every group click stops groups from collapsing, so the expanded state set
        // after each load stays.
        expandable_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                //返回true,表示点击后箭头不能实现展开与关闭
                return true;
            }
        });
    }

    /**
     * isRefresh true restarts at page 1 and replaces the list; false moves to the next page and
     * appends. The loading dialog is shown before the call and cancelled in both callbacks.
     */
    private void getData(final boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        lodingDiaog.show();
        // The page index and page size are sent as strings, and the callback receives the reply as
        // a PhoneCallBean.
        SpectacularsApi.getBillboardPhoneCall(queryType, empId, pageIndex + "", pageSize + "").execute(getActivity(), new GenericsCallback<PhoneCallBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                lodingDiaog.cancel();
                // A failed request shows the no-data view together with a short network-failure
                // toast.
                phone_noData.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(PhoneCallBean response, int id) {
                lodingDiaog.cancel();
                // A return code of 0 means success; any other code shows the no-data view and the
                // server's message.
                if (response.getReturnCode() == 0) {
                    list_top_btn.setText(response.getTotalRecords() + "条");
                    if (isRefresh) {
                        // On refresh, only a non-empty list replaces the adapter data; a null or
                        // empty list just shows the no-data view.
                        if (response.getReturnData() != null && response.getReturnData().size() > 0) {
                            adapter.setList(response.getReturnData());
                            phone_noData.setVisibility(View.GONE);
                        } else {
                            phone_noData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Load-more appends whatever came back, then reports the load-more as
                        // finished with onMoreComplete(true).
                        adapter.addList(response.getReturnData());
                        expandable_listview.onMoreComplete(true);
                    }
                    // Collapsing and then expanding every group leaves all groups, old and newly
                    // added, expanded after each load.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        expandable_listview.collapseGroup(i);
                        //然后打开
                        expandable_listview.expandGroup(i);
                    }
                    // For 2500 total records, after page 3 the check is 2500 < 3000, so
                    // onMoreComplete(false) is called; after page 2 it is 2500 < 2000, which
                    // fails, so load-more stays on.
                    if (response.getTotalRecords() < pageSize * pageIndex) {
                        expandable_listview.onMoreComplete(false);
                    }
                } else {
                    phone_noData.setVisibility(View.VISIBLE);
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
