/*
 * Shows the material statistics list for one recipient, given by id and type. newInstance stores
 * both as arguments, onCreate reads them back, and initView registers with EventBus, builds the
 * adapter and loads page 1. getData handles both full refreshes, which replace the list and post
 * the overview as an OverviewEvent, and load-more, which appends the next page; both paths share
 * the pageIndex field. A MemoMessageEvent or clickRefresh starts a refresh, and the progress
 * dialog appears only when isDialog is 0.
 */
package com.day.likecrm.sendData.fragement;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.day.likecrm.R;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.memo.activity.MemoMessageEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.sendData.adapter.DataStatisticAdapter;
import com.day.likecrm.sendData.api.SendDataApi;
import com.day.likecrm.sendData.bean.StatisticsBean;
import com.day.likecrm.sendData.bean.StatisticsReturnBean;
import com.day.likecrm.sendData.event.OverviewEvent;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资料统计
 */
public class DataStatisticsFragment extends Fragment {

    /**
     * Argument keys, which newInstance writes and onCreate reads.
     */
    private static final String CUSTOMID = "customId";//客户ID
    private static final String TYPE = "toOrgType";//客户平台

    private String customId;
    private String mParam2;
    private int toOrgType;



    private LinearLayout noDataLayout;
    private RecyclerView mInfoRecyclerView;
    private DataStatisticAdapter mAdapter;
    /**
     * 1-based page number sent with each request. A refresh resets it to 1, and load-more advances
     * it.
     */
    private int pageIndex = 1;
    /**
     * Also used as the end-of-list test: a page with fewer than 10 items means there are no more
     * pages.
     */
    private int pageSize = 10;
    private ShowRoundProcessDialog mDialog;

    public DataStatisticsFragment() {
        // Required empty public constructor


    }


    /**
     * Use this instead of the constructor, because onCreate takes customId and toOrgType from the
     * arguments set here.
     */
    public static DataStatisticsFragment newInstance(String customId, int toOrgType) {
        DataStatisticsFragment fragment = new DataStatisticsFragment();
        Bundle args = new Bundle();
        args.putString(CUSTOMID, customId);
        args.putInt(TYPE, toOrgType);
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
        // Without arguments, customId stays null and toOrgType stays 0, and the requests are sent
        // with those values.
        if (getArguments() != null) {
            customId = getArguments().getString(CUSTOMID);
            toOrgType = getArguments().getInt(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_data_statistics, container, false);
        initView(layoutView);
        return layoutView;
    }

    public void initView(View layoutView) {

        // Registered in initView for each view, and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        mDialog = new ShowRoundProcessDialog(getActivity());

        noDataLayout = (LinearLayout) layoutView.findViewById(R.id.ll_noData);
        mInfoRecyclerView = (RecyclerView) layoutView.findViewById(R.id.info_recycler_view);
        mInfoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new DataStatisticAdapter();
        mInfoRecyclerView.setAdapter(mAdapter);

        // Scrolling to the end calls getData(false, 0); the isDialog value is ignored on this
        // path, so no dialog is shown.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData(false, 0);
            }
        }, mInfoRecyclerView);

        // The first load is a refresh with the dialog shown.
        getData(true, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemoMessageEvent messageEvent) {
        // Any MemoMessageEvent reloads page 1 with the dialog, replacing whatever pages were
        // loaded.
        getData(true, 0);
    }

    public void clickRefresh() {

        // Passing 1 skips the dialog, but this is still a full refresh from page 1.
        getData(true, 1);

    }

    public void getData(final boolean isRes, int isDialog) {

        // Example: after pages 1 and 2 are loaded, a refresh sends page 1, while the next
        // load-more sends page 3.
        if (isRes) {
            if (isDialog == 0) {
                mDialog.show();
            }
            pageIndex = 1;

        } else {
            // pageIndex goes up before the request; a failed request steps it back in onError.
            pageIndex++;
        }


        // pageIndex and pageSize are sent as decimal strings. The callback captures isRes, so it
        // knows whether to replace the list or append to it.
        SendDataApi.selectStatisticData(customId, pageIndex + "", pageSize + "", toOrgType)
                .execute(getActivity(),new GenericsCallback<StatisticsBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // A failed next-page load keeps the list and lets the page be asked again.
                        mDialog.cancel();
                        if (!isRes) {
                            pageIndex--;
                            mAdapter.loadMoreFail();
                            ToastUtil.showToast(getActivity(), "网络不给力");
                            return;
                        }

                        // A failed refresh hides the list and shows the no-data layout, even if
                        // earlier pages were displayed.
                        noDataLayout.setVisibility(View.VISIBLE);
                        mInfoRecyclerView.setVisibility(View.GONE);
                        ToastUtil.showToast(getActivity(), "网络不给力");

                    }

                    @Override
                    public void onResponse(StatisticsBean response, int id) throws Exception {
                        // The dialog is cancelled on every response, including load-more and
                        // clickRefresh responses where it was never shown.
                        mDialog.cancel();
                        // A return code of 0 means success. Any other code, on refresh or
                        // load-more, hides the list and shows the server's message.
                        if (response.getReturnCode() == 0) {
                            List<StatisticsReturnBean.ArticleList> articleList = response.getReturnDate().articleList;
                            if (isRes) {
                                StatisticsReturnBean.Overview overview = response.getReturnDate().overview;
                                // The overview is posted only on a refresh, so subscribers get one
                                // OverviewEvent per page-1 load.
                                setOverViewDate(overview);
                                // setNewData replaces all items, so rows from earlier pages are
                                // dropped.
                                mAdapter.setNewData(articleList);

                                noDataLayout.setVisibility(View.GONE);
                                mInfoRecyclerView.setVisibility(View.VISIBLE);
                                // Example: a refresh returning 7 items (fewer than 10) ends
                                // load-more at once, while 10 items leaves it enabled for page 2.
                                if (articleList == null || articleList.size() < pageSize) {
                                    mAdapter.loadMoreEnd(true);
                                }

                            } else {
                                if (articleList != null) {
                                    mAdapter.addData(articleList);
                                }
                                // Example: a load-more page of exactly 10 items re-arms load-more
                                // for the next page, while 4 items or a null list ends it.
                                if (articleList != null && articleList.size() >= pageSize) {
                                    mAdapter.loadMoreComplete();
                                } else {
                                    mAdapter.loadMoreEnd(true);
                                }
                            }
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            mInfoRecyclerView.setVisibility(View.GONE);
                            ToastUtil.showToast(getActivity(), response.getReturnMessage());
                        }


                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    /**
     * Only sendCount, readCount and readDepthStr are passed on; the other Overview fields stay
     * here.
     */
    private void setOverViewDate(StatisticsReturnBean.Overview overViewDate) {
        EventBus.getDefault().post(new OverviewEvent(overViewDate.sendCount, overViewDate.readCount,overViewDate.readDepthStr));
    }

}
