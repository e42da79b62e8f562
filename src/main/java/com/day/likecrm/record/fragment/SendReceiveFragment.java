/*
 * Shows the user's sent work records in a paged list, with unsent local drafts placed above the
 * first page. getData reads the drafts from the local database and turns them into ReceivedLog
 * rows, then getRecordData fetches the next server page. The response callback puts the drafts and
 * the page into the adapter, and sends the received and sent counts back to the host activity.
 * pageIndex is shared by every load: load-more moves it forward, and an edited record or the
 * host's refresh callback sets it back to 0, so the next response is treated as a new first page.
 */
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
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.dao.Dao;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.UtilDate;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.activity.RecordDetailsActivity;
import com.day.likecrm.record.activity.RecordMainActivity;
import com.day.likecrm.record.adpate.RecordNewAdapter;
import com.day.likecrm.record.api.RecordApi;
import com.day.likecrm.record.entity.ReceivedLog;
import com.day.likecrm.record.entity.ReceivedLogBean;
import com.day.likecrm.record.entity.RecordDraftBean;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.day.likecrm.view.SpaceItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * The host must be a RecordMainActivity, because onCreate and the response callback cast the
 * activity to it; any other host throws ClassCastException.
 */
public class SendReceiveFragment extends Fragment implements RecordMainActivity.OnRefreshSendFragmentListener {
    private Context context;
    private XRecyclerView listView;
    private RecordNewAdapter mAdapter;
    private LinearLayout noDatalayout;
    /**
     * Counts the server pages loaded so far; a request asks for page pageIndex + 1, and a
     * successful response adds one.
     */
    private int pageIndex = 0;
    private int pageSize = 10;// 分页大小
    /**
     * True when the last page came back full, which is what turns load-more on.
     */
    private boolean isMore = false;
    /**
     * Rebuilt from the draft table on every getData call, load-more included, but only a
     * first-page response puts it into the adapter.
     */
    private List<ReceivedLog> logList = null;
    private int receivedCnt = 0;
    private int sendCnt = 0;
    private ShowRoundProcessDialog lodingDiaog;// 加载 提示
    /**
     * Adapter position of the last item that opened the detail screen.
     */
    private int clickIndex = 0;

    public SendReceiveFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        lodingDiaog = new ShowRoundProcessDialog(context);

        ((RecordMainActivity) getActivity()).setmOnRefreshSendFragmentListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receive, container, false);
        initView(view);
        // Each new view starts a load at the current pageIndex; pageIndex is not reset here.
        getData();
        return view;
    }

    /**
     * Takes no arguments, so a fresh instance starts at page 0 with no state.
     */
    public static Fragment newInstance() {
        SendReceiveFragment fragment = new SendReceiveFragment();
        return fragment;
    }

    // 初始化控件
    private void initView(View view) {
        noDatalayout = (LinearLayout) view.findViewById(R.id.receive_noData);
        listView = (XRecyclerView) view.findViewById(R.id.fragment_receive_listView1);
        mAdapter = new RecordNewAdapter(context, 1);
        // 设置没有刷新在
        listView.setPullRefreshEnabled(false);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.recyclerview);
        listView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        // 设置LinearLayoutManager
        LinearLayoutManager manager = new LinearLayoutManager(context);
        listView.setLayoutManager(manager);
        listView.setAdapter(mAdapter);
        // Pull refresh is turned off above, so onRefresh does nothing; only load-more drives
        // paging.
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });

        // The four handlers differ only in the "type" extra that tells the detail screen which
        // view to open. All use request code 10001, which onActivityResult matches to trigger a
        // reload.
        mAdapter.setListener(new RecordNewAdapter.OnItemClick() {

            @Override
            public void intemClick(ReceivedLog log, int postion) {
                String logId = log.getLogId();
                String logType = log.getLogType();
                Intent intent = new Intent(context, RecordDetailsActivity.class);
                intent.putExtra("logId", logId);
                intent.putExtra("logType", logType);
                intent.putExtra("type", 4); // 原始的显示
                // For drafts, logId holds the local database id, and this flag tells the detail
                // screen to read it locally.
                if (log.isLocal()) {
                    intent.putExtra("isLocal", 1);
                }
                startActivityForResult(intent, 10001);
                clickIndex = postion;
            }

            @Override
            public void itemReadClick(ReceivedLog log, int postion) {
                String logId = log.getLogId();
                String logType = log.getLogType();
                Intent intent = new Intent(context, RecordDetailsActivity.class);
                intent.putExtra("logId", logId);
                intent.putExtra("logType", logType);
                intent.putExtra("type", 3); // 查看阅读详情信息
                if (log.isLocal()) {
                    intent.putExtra("isLocal", 1);
                }
                startActivityForResult(intent, 10001);
                clickIndex = postion;
            }

            @Override
            public void itemCommentClick(ReceivedLog log, int postion) {
                String logId = log.getLogId();
                String logType = log.getLogType();
                Intent intent = new Intent(context, RecordDetailsActivity.class);
                intent.putExtra("logId", logId);
                intent.putExtra("logType", logType);
                intent.putExtra("type", 1); // 评论
                if (log.isLocal()) {
                    intent.putExtra("isLocal", 1);
                }
                startActivityForResult(intent, 10001);
                clickIndex = postion;
            }

            @Override
            public void itemLikeClike(ReceivedLog log, int postion) {
                String logId = log.getLogId();
                String logType = log.getLogType();
                Intent intent = new Intent(context, RecordDetailsActivity.class);
                intent.putExtra("logId", logId);
                intent.putExtra("logType", logType);
                intent.putExtra("type", 2); // 点赞
                if (log.isLocal()) {
                    intent.putExtra("isLocal", 1);
                }
                startActivityForResult(intent, 10001);
                clickIndex = postion;
            }
        });
    }

    /**
     * Reads drafts for the user id kept in preferences, converts them, and then loads the server
     * page when the network is up.
     */
    private void getData() {
        // 获取本地草稿
        Dao dao = Dao.getInstance(context);
        List<RecordDraftBean> list = dao.seleteAllRecordDraft(
                (String) SharedPreferencesConfig.config(context).get(InterfaceConfig.USERID));
        // The query has already returned its list, so closing the database here does not affect
        // the loop that follows.
        dao.closeDataBase();

        logList = new ArrayList<ReceivedLog>();
        for (RecordDraftBean bean : list) {
            ReceivedLog entity = new ReceivedLog();

            // Drafts are marked as unsent and unread, with zero reviews, because they have never
            // reached the server.
            entity.setIsRead("0");
            entity.setIsSend("0"); // 0未发送

            entity.setIsReadStr("");
            entity.setLogId("" + bean.getId());
            entity.setLogType(bean.getLogType()); // daily
            String titleName = "";
            // Only daily, weekly and monthly get a type name and title; any other type keeps the
            // default type name and an empty title.
            if ("daily".equals(bean.getLogType())) {
                entity.setLogTypeName("日报");
                titleName = "今日总结";
            } else if ("weekly".equals(bean.getLogType())) {
                entity.setLogTypeName("周报");
                titleName = "周总结";
            } else if ("monthly".equals(bean.getLogType())) {
                entity.setLogTypeName("月报");
                titleName = "月总结";
            }

            // A draft is always the current user's own, so the author shown is the stored login
            // name.
            entity.setPersonName(
                    (String) SharedPreferencesConfig.config(context).get("LOGINNAME"));
            entity.setNewReviewNum("0");
            entity.setReviewNum("0");
            entity.setSummary(bean.getSummary());
            entity.setTimeSend(bean.getCreateDate());
            // The shown period comes from the current date, not the draft's creation date; the
            // creation date goes only into timeSend.
            entity.setTimeShow(getShowTime(bean.getLogType()));
            entity.setTitleName(titleName);
            entity.setLocal(true);

            logList.add(entity);
        }
        // The drafts are rebuilt even when offline, but they only reach the adapter through the
        // network callback. With no network the list is left unchanged and a load-more that asked
        // for this is ended, so a later one can ask again.
        if (!NetWorkAvailable.isNetworkAvailable(context)) {
            listView.loadMoreComplete();
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            lodingDiaog.show();
            // 获取网络数据
            getRecordData();
        }
    }

    // 根据类型返回显示时间
    private String getShowTime(String logType) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder timeShow = new StringBuilder("");

        if ("weekly".equals(logType)) {
            // UtilDate decides where the week starts and ends.
            Date d1 = UtilDate.getWeekBegin(date);
            Date d2 = UtilDate.getWeekEnd(date);
            DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            timeShow.append(df.format(d1));
            timeShow.append("-");
            DateFormat df1 = new SimpleDateFormat("MM/dd");
            timeShow.append(df1.format(d2));
        } else if ("monthly".equals(logType)) {
            DateFormat df = new SimpleDateFormat("yyyy/MM");
            timeShow.append(df.format(date));
        } else {
            DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            timeShow.append(df.format(date));
        }

        return timeShow.toString();
    }

    // 获取记录
    private void getRecordData() {
        // pageIndex + 1 turns the zero-based count into the server's page number. For example,
        // after one page is loaded, pageIndex is 1 and the request asks for page "2" with size
        // "10".
        lodingDiaog.show();
        // 发送请求
        RecordApi.getSendRecordData(String.valueOf(pageIndex + 1), "" + pageSize)
                .execute(context, new GenericsCallback<ReceivedLogBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // pageIndex is left unchanged on failure, so the next load-more asks for
                        // the same page again.
                        listView.loadMoreComplete();
                        lodingDiaog.cancel();
                        Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ReceivedLogBean response, int id) {
                        lodingDiaog.cancel();
                        if (response.getReturnCode() == 0) {
                            receivedCnt = response.getReturnData().getReceivedCnt();
                            sendCnt = response.getReturnData().getSendCnt();

                            // Incremented before the branches, so pageIndex == 1 below means this
                            // response was the first page of a load.
                            pageIndex++;
                            List<ReceivedLog> list = response.getReturnData().getSendlist();
                            // Compared with 10, the same value as pageSize. A page of exactly 10
                            // therefore turns load-more on even when no rows follow; in that case
                            // the next page comes back empty and turns it off.
                            isMore = list.size() >= 10 ? true : false;
                            // 刷新列表
                            listView.loadMoreComplete();
                            // Each page turns load-more off or on again, so a reload whose first
                            // page is full can load the pages after it.
                            listView.setLoadingMoreEnabled(isMore);
                            // The list is empty only when the server returns no sent records. The
                            // local drafts are still shown then: they are added to the adapter
                            // inside this branch, which they also reach.
                            if (list.size() > 0 || logList.size() > 0) {
                                noDatalayout.setVisibility(View.GONE);
                                if (pageIndex == 1) {
                                    // On the first page the drafts replace whatever the adapter
                                    // held before, and the first server page is appended to them.
                                    if (logList.size() > 0) {
                                        mAdapter.setReceivedLogList(logList);
                                        mAdapter.addReceivedLogList(list);
                                    } else {
                                        mAdapter.setReceivedLogList(list);
                                    }
                                } else {
                                    // Later pages are only appended; the drafts rebuilt by that
                                    // load-more are not added again.
                                    mAdapter.addReceivedLogList(list);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // An empty first page leaves nothing of the old rows. The empty
                                // layout is shown only if the adapter is then empty, so a later
                                // empty page never hides records that were loaded earlier.
                                if (pageIndex == 1) {
                                    mAdapter.setReceivedLogList(list);
                                    mAdapter.notifyDataSetChanged();
                                }
                                if (mAdapter.getItemCount() == 0) {
                                    noDatalayout.setVisibility(View.VISIBLE);
                                }
                            }
                            ((RecordMainActivity) context).reshReadImage(receivedCnt, sendCnt);
                        } else {
                            // A non-zero return code leaves pageIndex and the list unchanged and
                            // shows the server's message.
                            listView.loadMoreComplete();
                            Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen opened from this list uses 10001; a reload happens only when it
        // returns RESULT_OK.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                isMore = true;
                // Setting pageIndex to 0 makes the next response page 1, so the drafts and the
                // first page replace the whole adapter content instead of being appended.
                pageIndex = 0;
                getData();
            }
        }
    }

    @Override
    public void onFragmentInteraction() {
        isMore = true;
        pageIndex = 0;
        getData();
    }

}
