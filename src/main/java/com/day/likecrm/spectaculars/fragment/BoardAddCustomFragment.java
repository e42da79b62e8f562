/*
 * Pages through the customer list from the billboard customer endpoint for one employee and query
 * type. newInstance puts both values into the arguments, onCreate restores them, and onCreateView
 * prepares the views before the first fetch and the load-more hook. Each getData call sets the
 * page number, shows a dialog and sends the request. A reply with return code 0 replaces or
 * extends the adapter's rows, updates load-more and the empty view; any other code only shows the
 * server's message.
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
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.ClientListAdapterNew;
import com.day.likecrm.record.entity.ClientFragmentBean;
import com.day.likecrm.spectaculars.api.SpectacularsApi;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

public class BoardAddCustomFragment extends Fragment {
    /**
     * Keys for the arguments bundle; newInstance and onCreate rely on them matching.
     */
    private static final String EMPID = "empId";
    private static final String QUERYTYPE = "queryType";

    private String empId;
    private String queryType;
    private PullToRefreshListView customListView;
    private ClientListAdapterNew adpate;

    /**
     * Last requested page, counted from 1. It is reset by a refresh and advanced by load-more, and
     * the success branch reads it to pick between replacing and appending.
     */
    private int pageIndex;
    /**
     * Also the end-of-data test: exactly 1000 customers keeps load-more enabled, and fewer
     * disables it.
     */
    private int pageSize = 1000;

    private ShowRoundProcessDialog lodingDiaog;
    private View noDatalayout;

    public BoardAddCustomFragment() {
        // Required empty public constructor
    }

    /**
     * Passing values through arguments lets them survive the fragment being recreated with the
     * empty constructor.
     */
    public static BoardAddCustomFragment newInstance(String empId, String queryType) {
        BoardAddCustomFragment fragment = new BoardAddCustomFragment();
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
        // With no arguments, empId and queryType remain null and are passed on unchanged.
        if (getArguments() != null) {
            empId = getArguments().getString(EMPID);
            queryType = getArguments().getString(QUERYTYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_board_custom, container, false);
        lodingDiaog = new ShowRoundProcessDialog(getActivity());
        customListView = (PullToRefreshListView) view.findViewById(R.id.custom_listView);
        noDatalayout = view.findViewById(R.id.ll_noData);
        // Must follow the view lookups: the first request shows the dialog right away, and its
        // callback touches the list and the empty view.
        initData();
        initEvent();
        return view;
    }

    private void initData() {
        // Attached before fetching, so the first successful reply can set its rows into it.
        adpate = new ClientListAdapterNew(getActivity());
        customListView.setAdapter(adpate);
        getData(true);
    }

    private void initEvent() {
        // Load-more is disabled until a full page comes back.
        customListView.onMoreComplete(false);
        customListView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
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
        // For example, a refresh requests page 1, and two later load-more triggers request pages 2
        // then 3.
        if (isRes) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        lodingDiaog.show();
        SpectacularsApi.getBillboardCustom(queryType, empId, pageIndex+"", pageSize+"")
                .execute(getActivity(), new GenericsCallback<ClientFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Dismisses the dialog and shows 网络不给力 (poor network); the rows and page
                        // counter are left as they were.
                        lodingDiaog.cancel();
                        Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ClientFragmentBean response, int id) {
                        lodingDiaog.cancel();

                        // Only return code 0 updates the list. Any other code skips the list
                        // update and shows the server's message instead, leaving load-more and the
                        // empty view unchanged.
                        if (response.getReturnCode() == 0) {
                            List<ClientFragmentBean.ReturnDataBean> list = response.getReturnData();

                            // Page 1 replaces the rows with setValue, while later pages add to the
                            // list returned by getSalelist.
                            if (pageIndex == 1) {
                                adpate.setValue(list);
                            } else {
                                adpate.getSalelist().addAll(list);
                            }

                            // For example, 1000 rows keeps paging available, and 40 rows marks the
                            // last page.
                            if (list.size() < pageSize) {
                                customListView.onMoreComplete(false);
                            } else {
                                customListView.onMoreComplete(true);
                            }
                            adpate.notifyDataSetChanged();

                            // Checked after merging, so a short later page keeps existing rows and
                            // hides the empty view.
                            if (adpate.getCount() == 0) {
                                noDatalayout.setVisibility(View.VISIBLE);
                            } else {
                                noDatalayout.setVisibility(View.GONE);
                            }
                        } else {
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
