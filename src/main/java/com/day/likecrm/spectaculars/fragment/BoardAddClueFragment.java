/*
 * Shows one employee's sales leads for a given query type as a list that pages through the
 * billboard leads endpoint. newInstance stores both values in the arguments, and onCreate reads
 * them back. onCreateView then builds the views, starts the first fetch and registers the
 * load-more callback. getData moves the shared pageIndex, shows a progress dialog and requests one
 * page. Its response callback maps each numeric status to a display label, replaces or extends the
 * adapter's list, turns load-more on or off, and shows the empty-state view when the adapter ends
 * up with no rows.
 */
package com.day.likecrm.spectaculars.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.day.likecrm.R;
import com.day.likecrm.clue.bean.ClueMainBean;
import com.day.likecrm.cluepool.bean.ClueListBean;
import com.day.likecrm.common.view.PullToRefreshListView;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.adpate.LogClueAdapter;
import com.day.likecrm.spectaculars.api.SpectacularsApi;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

public class BoardAddClueFragment extends Fragment {
    /**
     * Bundle keys used by both newInstance and onCreate; if the two stop using the same strings,
     * the values read back are null.
     */
    private static final String EMPID = "empId";
    private static final String QUERYTYPE = "queryType";

    private String empId;
    private String queryType;
    private PullToRefreshListView clueListView;
    private LogClueAdapter adpate;

    /**
     * The 1-based page of the latest request. A refresh resets it and each load-more raises it
     * before sending, and the response callback reads it again to choose between replacing and
     * appending.
     */
    private int pageIndex;
    /**
     * Sent with every request and also used to decide whether more pages exist. A reply of exactly
     * 1000 rows keeps load-more on, and 999 or fewer turns it off.
     */
    private int pageSize = 1000;

    private ShowRoundProcessDialog lodingDiaog;
    private View noDatalayout;

    public BoardAddClueFragment() {
        // Required empty public constructor
    }

    /**
     * The values travel as arguments rather than constructor parameters, so they survive the
     * framework recreating the fragment through the empty constructor.
     */
    public static BoardAddClueFragment newInstance(String empId, String queryType) {
        BoardAddClueFragment fragment = new BoardAddClueFragment();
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
        // Without arguments, empId and queryType stay null and go to the request as null.
        if (getArguments() != null) {
            empId = getArguments().getString(EMPID);
            queryType = getArguments().getString(QUERYTYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_board_add_clue, container, false);
        lodingDiaog = new ShowRoundProcessDialog(getActivity());
        clueListView = (PullToRefreshListView) view.findViewById(R.id.clue_listView);
        noDatalayout = view.findViewById(R.id.ll_noData);
        // The dialog, list view and empty view must be assigned first, because getData shows the
        // dialog at once and its callback writes to the list and the empty view.
        initData();
        initEvent();
        return view;
    }

    private void initData() {
        // The adapter is attached before the first fetch, so the response always has a list to
        // replace or extend.
        adpate = new LogClueAdapter(getActivity());
        clueListView.setAdapter(adpate);
        getData(true);
    }

    private void initEvent() {
        // Load-more starts switched off; only a full first page turns it on.
        clueListView.onMoreComplete(false);
        clueListView.setMoreListner(new PullToRefreshListView.OnMoreCallBack() {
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
        // For example, a refresh asks for page 1, and the next two load-more triggers ask for
        // pages 2 and 3.
        if (isRes) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        lodingDiaog.show();
        SpectacularsApi.getBillboardSaleLeads(queryType, empId, pageIndex+"", pageSize+"")
                .execute(getActivity(), new GenericsCallback<ClueListBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure only dismisses the dialog; rows, page counter and empty view
                        // are left as they were, and no message is shown.
                        lodingDiaog.cancel();
                    }

                    @Override
                    public void onResponse(ClueListBean response, int id) {
                        lodingDiaog.cancel();

                        List<ClueMainBean> list = response.getReturnData();
                        // Status arrives as a string and is parsed to pick a label: 1 gives 未处理
                        // (unprocessed), 2 gives 已联系 (contacted), and any other number gives 关闭
                        // (closed). A non-numeric status makes parseInt throw
                        // NumberFormatException.
                        for(ClueMainBean clueMainBean : list){
                            int status = Integer.parseInt(clueMainBean.getStatus());
                            if(status == 1){
                                clueMainBean.setStatusName("未处理");
                            }else if(status == 2){
                                clueMainBean.setStatusName("已联系");
                            }else{
                                clueMainBean.setStatusName("关闭");
                            }
                        }

                        // This reads pageIndex as it stands when the reply arrives: page 1 swaps
                        // in the new list, and later pages are added to the list the adapter
                        // already holds.
                        if (pageIndex == 1) {
                            adpate.setValue(list);
                        } else {
                            adpate.getValue().addAll(list);
                        }

                        if (list.size() < pageSize) {
                            clueListView.onMoreComplete(false);
                        } else {
                            clueListView.onMoreComplete(true);
                        }
                        // Notified once, after both the rows and the load-more state are settled.
                        adpate.notifyDataSetChanged();

                        // Counted after merging, so an empty later page leaves earlier rows on
                        // screen and the empty view hidden.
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
