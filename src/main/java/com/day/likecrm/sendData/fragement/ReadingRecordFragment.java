/*
 * Shows one customer's reading records as a paged list in a RecyclerView, fetched through
 * SendDataApi.selectReadRecord. newInstance stores the customer id and type in the arguments,
 * onCreate reads them back, and onCreateView builds the views and loads page one. getData drives
 * all loading: a reload resets pageIndex to 1 and replaces the adapter, while a load-more request
 * advances pageIndex and appends to the existing adapter. A MemoMessageEvent or a clickRefresh
 * call triggers a reload, and each successful response also posts a SetCustomName event with the
 * organisation name from the reply's overview.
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
import com.day.likecrm.sendData.adapter.ReadingRecordAdapter;
import com.day.likecrm.sendData.api.SendDataApi;
import com.day.likecrm.sendData.bean.ReadRecordBean;
import com.day.likecrm.sendData.bean.ReadReturnBean;
import com.day.likecrm.sendData.event.SetCustomName;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is also the adapter's load-more listener, and its onLoadMoreRequested asks getData
 * for the next page.
 */
public class ReadingRecordFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Bundle keys shared by newInstance and onCreate; if only one side changes, getString returns
     * null for customId and getInt returns 0 for toOrgType.
     */
    private static final String CUSTOMID = "customId";
    private static final String TYPE = "toOrgType";

    private String customId;
    private int toOrgType;
    /**
     * pageIndex is 1-based and holds the page most recently requested; pageSize is sent as a
     * string with every request.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private RecyclerView mRecyclerView;
    /**
     * A new adapter is created on each successful reload, so this stays null until the first page
     * arrives.
     */
    private ReadingRecordAdapter mAdapter;

    private LinearLayout noDataLayout;
    private ShowRoundProcessDialog mDialog;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ReadingRecordFragment.
     */
    public static ReadingRecordFragment newInstance(String customId, int toOrgType) {
        // The values go through the arguments Bundle because the system restores arguments when it
        // re-creates the fragment, while plain fields would be lost.
        ReadingRecordFragment fragment = new ReadingRecordFragment();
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
        // With no arguments, customId stays null and toOrgType stays 0, and requests are still
        // sent with those values.
        if (getArguments() != null) {
            customId = getArguments().getString(CUSTOMID);
            toOrgType = getArguments().getInt(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layoutView = inflater.inflate(R.layout.fragment_reading_record, container, false);
        initView(layoutView);
        return layoutView;
    }

    private void initView(View layoutView) {
        // Registered here for each view, and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        mRecyclerView = (RecyclerView)layoutView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noDataLayout =  (LinearLayout)layoutView.findViewById(R.id.ll_noData);

        mDialog = new ShowRoundProcessDialog(getActivity());

        // The first load reloads page one with the progress dialog shown.
        getData(true, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any MemoMessageEvent, whatever it carries, reloads page one with the dialog; the MAIN thread
     * mode lets the handler touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemoMessageEvent messageEvent){
        getData(true, 0);
    }

    /*******************************************************************************
     * 刷新数据（不显示加载框）
     ******************************************************************************/
    public void clickRefresh(){
        // Passing type 1 reloads page one without showing the progress dialog.
        getData(true, 1);
    }

    /*******************************************************************************
     * 获取阅读记录数据
     * @param isRes true 重新加载第一页，false 加载下一页
     * @param type 0 显示加载框
     ******************************************************************************/
    private void getData(final boolean isRes, int type) {

        // type is only checked on a reload, so next-page loads never show the dialog.
        if(isRes){
            if(type == 0){
                mDialog.show();
            }
            pageIndex = 1;
        }else{
            // The page is advanced before the response arrives; a failed request steps it back
            // in onError.
            pageIndex++;
        }

        // Page index and size are sent as strings; for example, the third load-more after a reload
        // sends "4" and "10".
        SendDataApi.selectReadRecord(customId, pageIndex+"", pageSize+"", toOrgType)
                .execute(getActivity(), new GenericsCallback<ReadRecordBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors hide the list on a reload; a failed next-page load keeps the
                        // list and lets the page be requested again.
                        mDialog.cancel();
                        ToastUtil.showToast(getActivity(), "网络不给力");
                        if(!isRes){
                            // Stepping back keeps pageIndex on the last page that loaded, so a
                            // retry requests the same page number again.
                            pageIndex--;
                            mAdapter.loadMoreFail();
                            return;
                        }
                        noDataLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(ReadRecordBean response, int id) throws Exception {
                        mDialog.cancel();

                        if(response.getReturnCode() == 0){ // 成功

                            List<ReadReturnBean> list = response.getReturnData().getActivityList();
                            // Posted on every successful page, load-more pages included, and it
                            // assumes the reply has both returnData and an overview.
                            EventBus.getDefault().post(new SetCustomName(response.getReturnData().getOverview().getToOrgName()));
                            if(isRes){ // 从新加载数据
                                // A fresh adapter drops any pages loaded before, so a reload
                                // always starts from just the new first page.
                                mAdapter = new ReadingRecordAdapter(list);
                                mRecyclerView.setAdapter(mAdapter);
                                mAdapter.setOnLoadMoreListener(ReadingRecordFragment.this, mRecyclerView);

                                noDataLayout.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                // This listener and the fragment's own onLoadMoreRequested both
                                // call getData(false, 0), so reaching the list end asks for the
                                // next page either way.
                                mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                    @Override
                                    public void onLoadMoreRequested() {
                                        getData(false, 0);
                                    }
                                }, mRecyclerView);

                                // A first page shorter than 10 rows, for example 7, means there is
                                // no second page, so loading more is closed at once; a null list
                                // closes it too.
                                if (list == null || list.size() < 10){
                                    mAdapter.loadMoreEnd(true);
                                }
                            }else{ // 加载下一页数据
                                if(list != null){
                                    mAdapter.addData(list);
                                }

                                // A full page of 10 keeps load-more open; anything shorter, such
                                // as 4 rows or null, ends it. When the total is an exact multiple
                                // of 10, one more empty request is needed before loading ends.
                                if (list != null && list.size() >= 10){
                                    mAdapter.loadMoreComplete();
                                }else{
                                    mAdapter.loadMoreEnd(true);
                                }
                            }
                        }else{
                            // A non-zero returnCode hides the list and shows the server's message,
                            // on reloads and next-page loads alike.
                            noDataLayout.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            ToastUtil.showToast(getActivity(), response.getReturnMessage());
                        }
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void  onLoadMoreRequested() {
        getData(false, 0);
    }


}
