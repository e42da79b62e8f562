package com.day.likecrm.record.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.activity.RecordMainActivity;
import com.day.likecrm.record.activity.RecordOthersActivity;
import com.day.likecrm.record.adpate.RecordNewAdapter;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.ReceivedLog;
import com.day.likecrm.record.entity.ReceivedLogBean;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.day.likecrm.view.SpaceItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import okhttp3.Call;

/**
 * Received-log list. The host RecordMainActivity pushes filter changes through
 * onFragmentInteraction, and the fragment reports unread counts back to it.
 */
public class ReceiveFragment extends Fragment implements RecordMainActivity.OnRefreshFragmentListener {

    private Context context;
    private ShowRoundProcessDialog lodingDiaog;
    private XRecyclerView listView;
    private RecordNewAdapter mAdapter;
    private LinearLayout noDatalayout;
    /**
     * Counts the pages already loaded. Each request asks for pageIndex + 1 and pageIndex grows
     * only on success, so a failed load retries the same page.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private boolean isMore = false;
    private String searchType = "1";
    private String logType = "";
    private String senderIds = "";
    private String sendTime = "";
    private int clickIndex = 0;
    private int receivedCnt = 0;
    private int sendCnt = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        lodingDiaog = new ShowRoundProcessDialog(context);
        ((RecordMainActivity) getActivity()).setmOnRefreshFragmentListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receive, container, false);
        initView(view);
        getData();
        return view;
    }

    public static Fragment newInstance() {
        ReceiveFragment fragment = new ReceiveFragment();
        return fragment;
    }

    private void initView(View view) {
        noDatalayout = (LinearLayout) view.findViewById(R.id.receive_noData);
        listView = (XRecyclerView) view.findViewById(R.id.fragment_receive_listView1);
        // Only load-more is used; pull-to-refresh is off and onRefresh is empty.
        listView.setPullRefreshEnabled(false);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.recyclerview);
        listView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        LinearLayoutManager manager = new LinearLayoutManager(context);
        listView.setLayoutManager(manager);
        mAdapter = new RecordNewAdapter(context, 0);
        listView.setAdapter(mAdapter);
//        加载更多
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });

        //item 点击
        mAdapter.setListener(new RecordNewAdapter.OnItemClick() {
            @Override
            public void intemClick(ReceivedLog receivedLog, int index) {
                String logid = receivedLog.getLogId();
                String logtype = receivedLog.getLogType();
                Intent intent = new Intent(context, RecordOthersActivity.class);
                intent.putExtra("logId", logid);
                intent.putExtra("logType", logtype);
                // The "type" extra picks how RecordOthersActivity opens the log: 4 for the item, 3
                // for read, 1 for comment, 2 for like. All four use request code 10001.
                intent.putExtra("type", 4);
                ReceiveFragment.this.startActivityForResult(intent, 10001);
                // Remembers the clicked row so onActivityResult can update it locally.
                clickIndex = index;
            }

            @Override
            public void itemReadClick(ReceivedLog receivedLog, int index) {
                String logid = receivedLog.getLogId();
                String logtype = receivedLog.getLogType();
                Intent intent = new Intent(context, RecordOthersActivity.class);
                intent.putExtra("logId", logid);
                intent.putExtra("logType", logtype);
                intent.putExtra("type", 3);
                ReceiveFragment.this.startActivityForResult(intent, 10001);
                clickIndex = index;
            }

            @Override
            public void itemCommentClick(ReceivedLog receivedLog, int index) {
                String logid = receivedLog.getLogId();
                String logtype = receivedLog.getLogType();
                Intent intent = new Intent(context, RecordOthersActivity.class);
                intent.putExtra("logId", logid);
                intent.putExtra("logType", logtype);
                intent.putExtra("type", 1);
                ReceiveFragment.this.startActivityForResult(intent, 10001);
                clickIndex = index;
            }

            @Override
            public void itemLikeClike(ReceivedLog receivedLog, int index) {
                String logid = receivedLog.getLogId();
                String logtype = receivedLog.getLogType();
                Intent intent = new Intent(context, RecordOthersActivity.class);
                intent.putExtra("logId", logid);
                intent.putExtra("logType", logtype);
                intent.putExtra("type", 2);
                ReceiveFragment.this.startActivityForResult(intent, 10001);
                clickIndex = index;
            }
        });
    }

    private void getData() {

        // With no network, a toast is shown and nothing is requested, so pageIndex and the list
        // stay as they are; a load-more that asked for this is ended, so a later one can ask again.
        if (!NetWorkAvailable.isNetworkAvailable(context)) {
            listView.loadMoreComplete();
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            lodingDiaog.show();
            getRecordData();
        }

    }


    /**
     * 加载数据
     */
    private void getRecordData() {
        RecordApi.getRecordData(String.valueOf(pageIndex + 1), "" + pageSize, ""+searchType, logType, senderIds, sendTime)
                .execute(context, new GenericsCallback<ReceivedLogBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lodingDiaog.cancel();
                        listView.loadMoreComplete();
                        Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ReceivedLogBean response, int id) {
                        lodingDiaog.cancel();
                        if (response.getReturnCode() == 0) {
                            //参数说明 receivedCnt 未读日志条数,sendCnt 未读点赞,评论回复数判断条件
                            receivedCnt = response.getReturnData().getReceivedCnt();
                            sendCnt = response.getReturnData().getSendCnt();
                            // Increments before the checks below, so pageIndex == 1 here means the
                            // first page was just loaded.
                            pageIndex++;
                            List<ReceivedLog> receivedLogList = response.getReturnData().getReceivedlist();
                            if (receivedLogList.size() > 0) {
                                noDatalayout.setVisibility(View.GONE);
                                if (pageIndex == 1) {
                                    mAdapter.setReceivedLogList(receivedLogList);
                                } else {
                                    mAdapter.addReceivedLogList(receivedLogList);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else if (receivedLogList.size() == 0 && pageIndex == 1) {
                                // an empty first page leaves nothing of the old rows
                                mAdapter.setReceivedLogList(receivedLogList);
                                mAdapter.notifyDataSetChanged();
                                noDatalayout.setVisibility(View.VISIBLE);
                            }
                            // A page of at least 10 rows is taken to mean more may follow. Each
                            // page turns loading more off or on again, so a new filter's full
                            // first page can load the pages after it.
                            isMore = receivedLogList.size() >= 10;
                            listView.loadMoreComplete();
                            listView.setLoadingMoreEnabled(isMore);
                            //未读消息推送
                            ((RecordMainActivity) context).reshReadImage(receivedCnt, sendCnt);
                        } else {
                            listView.loadMoreComplete();
                            Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    public void onFragmentInteraction(String searchType, String logType, String senderIds, String sendTime) {
        // A new filter restarts at page 1; the first page loaded then replaces the adapter's list.
        isMore = true;
        pageIndex = 0;
        this.searchType = searchType;
        this.logType = logType;
        this.senderIds = senderIds;
        this.sendTime = sendTime;
        getData();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            getActivity();
            // RESULT_OK reloads from page 1. Any other result updates the clicked row in place
            // without a request.
            if (resultCode == Activity.RESULT_OK) {
                isMore = true;
                pageIndex = 0;
                //刷新列表
                getData();
            } else {
                // Relies on clickIndex still pointing at the same row as when the activity was
                // started.
                ReceivedLog receivedLog = (ReceivedLog) mAdapter.getReceivedLogList().get(clickIndex);
                // The row counted as unread if it had new reviews (not null, "" or "0") or isRead
                // was "0". Opening it lowers the local count by one and refreshes the host's
                // badge.
                if ((receivedLog.getNewReviewNum() != null && !receivedLog.getNewReviewNum().equals("") &&
                        !receivedLog.getNewReviewNum().equals("0")) || receivedLog.getIsRead().equals("0")) {
                    receivedCnt--;
                    ((RecordMainActivity) context).reshReadImage(receivedCnt, sendCnt);
                }
                receivedLog.setNewReviewNum("0");
                // With searchType "1" the row is marked read and stays. Other search types drop it
                // from the list.
                if (searchType.equals("1")) {
                    receivedLog.setIsRead("1");
                } else {
                    mAdapter.getReceivedLogList().remove(clickIndex);
                }
                mAdapter.notifyDataSetChanged();
                if (mAdapter.getReceivedLogList().size() == 0) {
                    noDatalayout.setVisibility(View.VISIBLE);
                }
                // Resets the paging state so the next load starts at page 1 and replaces the list.
                isMore = true;
                pageIndex = 0;
            }

        }
    }

}
