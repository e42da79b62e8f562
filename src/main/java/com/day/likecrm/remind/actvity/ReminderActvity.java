/*
 * Shows one category of reminder messages as an expandable list whose groups stay expanded, with
 * the category read from the "messageType" intent extra. setTitle picks the header and empty-state
 * text for that type, and getData fetches pages from RemindApi.queryMessage into
 * ReminderExpandableListAdapter. A full load resets to page 1 and rebuilds the adapter, while a
 * swipe loads the next page into the same adapter. A ReminderEventBus event posted anywhere while
 * the activity is registered triggers a full reload. The progress dialog, the swipe spinner and
 * the no-data view are shared by every request path and reset in each callback.
 */
package com.day.likecrm.remind.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.remind.adapter.ReminderExpandableListAdapter;
import com.day.likecrm.remind.api.RemindApi;
import com.day.likecrm.remind.bean.MessageInfoList;
import com.day.likecrm.remind.bean.MessageeInfoBean;
import com.day.likecrm.remind.bean.ReminderEventBus;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息提醒详情
 */
public class ReminderActvity extends BaseActivity {
    private TextView top_title, ref_title, nodata_textView;

    private ExpandableListView remind_listview;
    /**
     * Replaced by a fresh instance on every non-empty full reload, so it holds only the data of
     * the latest reload plus any pages appended after it.
     */
    private ReminderExpandableListAdapter adapter;
    private SwipeRefreshLayout refresh_layout;
    private View view_noData;
    /**
     * Comes from the "messageType" extra, defaulting to 0; it selects the setTitle case and is
     * sent as the query's type, so 0 falls into the default title branch and is requested as "0".
     */
    private int messageType;
    private ShowRoundProcessDialog dialog;
    private View top_ref;
    /**
     * One-based page number sent with each query; getData resets it to 1 for a full load and
     * advances it by one for each swipe.
     */
    private int pageIndex = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_record_remind1);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Registration comes before initData so that a ReminderEventBus post arriving during the
        // first load is still delivered and triggers a reload.
        EventBus.getDefault().register(this);
        // initView must run first, because setTitle writes to top_title and nodata_textView and
        // getData uses dialog and refresh_layout, all of which are looked up there.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering releases EventBus's reference to this activity so that no reload is
        // attempted after destruction.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        remind_listview = (ExpandableListView) findViewById(R.id.remind_listview);
        // Passing null removes the default expand and collapse arrow, since groups are always
        // shown expanded.
        remind_listview.setGroupIndicator(null);
        dialog = new ShowRoundProcessDialog(this);
        // The spinner is shown before any request and is cancelled in the response and error
        // callbacks, or when the network check fails.
        dialog.show();
        top_title = (TextView) findViewById(R.id.top_title);
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeResources(R.color.red);
        view_noData = findViewById(R.id.view_noData);
        top_ref = findViewById(R.id.top_ref);
        ref_title = (TextView) findViewById(R.id.ref_title);
        nodata_textView = (TextView) findViewById(R.id.nodata_textView1);

    }

    private void initData() {
        // 初始化adapter
        messageType = getIntent().getIntExtra("messageType", 0);
        setTitle(messageType);
        adapter = new ReminderExpandableListAdapter(this, messageType);
        remind_listview.setAdapter(adapter);
        // The first load is a full load, so it requests page 1 and builds the adapter from the
        // response.
        getData(true);
    }

    private void initEvent() {
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down gesture requests the next page instead of reloading; starting from
                // page 1, two swipes ask for pages 2 and then 3.
                getData(false);
            }
        });
        remind_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Returning true consumes the group click, so ExpandableListView never toggles the
                // group and the groups expanded after each load stay open.
                return true;
            }
        });
    }

    /**
     * Runs on the main thread because it leads to view updates; any posted ReminderEventBus causes
     * a full reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(ReminderEventBus bus) {// 注册刷新列表的方法
        getData(true);
    }

    private void getData(final boolean isRefresh) {
        // Without a network, no request is sent, pageIndex stays as it was, and both the dialog
        // and the swipe spinner are dismissed so neither stays on screen.
        if (!NetWorkAvailable.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
            dialog.cancel();
            refresh_layout.setRefreshing(false);
            return;
        } else {
            if (!isRefresh) {
                pageIndex++;
            } else {
                pageIndex = 1;
            }
            // Both the type and the page number are sent as decimal strings, for example "13" and
            // "2".
            RemindApi.queryMessage(messageType + "", pageIndex + "").execute(this, new GenericsCallback<MessageeInfoBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dialog.cancel();
                    view_noData.setVisibility(View.VISIBLE);
                    refresh_layout.setRefreshing(false);
                    ToastUtil.showToast(ReminderActvity.this, "网络不给力");

                }

                @Override
                public void onResponse(MessageeInfoBean response, int id) {
                    dialog.cancel();
                    // Success requires a non-null body with return code 0; anything else goes to
                    // the failure branch at the end.
                    if (response != null && response.getReturnCode() == 0) {
                        if (isRefresh) {
                            refresh_layout.setRefreshing(false);
                            //原数据逆向排序
                            List<MessageInfoList> list = response.getReturnData();
                            if (list != null) {
                                // Both the group order and each group's child order are flipped in
                                // place, so groups [A, B, C] are shown as [C, B, A], each with its
                                // own items reversed too; null child lists are skipped.
                                Collections.reverse(list);
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getList() != null) {
                                        Collections.reverse(list.get(i).getList());
                                    }
                                }
                                // A non-empty result gets a new adapter, which drops earlier
                                // pages; an empty list only shows the no-data view.
                                if (list != null && list.size() > 0) {
                                    adapter = new ReminderExpandableListAdapter(ReminderActvity.this, messageType);
                                    remind_listview.setAdapter(adapter);
                                    adapter.setList(list, response.getBasePath());
                                    view_noData.setVisibility(View.GONE);

                                } else {
                                    view_noData.setVisibility(View.VISIBLE);
                                }
                                // Each group is collapsed and then expanded so that every group,
                                // including newly added ones, ends up open.
                                for (int i = 0; i < adapter.getGroupCount(); i++) {
                                    remind_listview.collapseGroup(i);
                                    remind_listview.expandGroup(i);
                                }
                                remind_listview.setSelection(remind_listview.getBottom());
                            }
                        } else {
                            //加载更多
                            refresh_layout.setRefreshing(false);
                            List<MessageInfoList> list = response.getReturnData();
                            if (list != null) {
                                Collections.reverse(list);
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getList() != null) {
                                        Collections.reverse(list.get(i).getList());
                                    }
                                }
                                if (list != null) {
                                    // Load-more keeps the existing adapter and hands it the
                                    // reversed page together with the response's base path.
                                    adapter.addList(list, response.getBasePath());
                                }
                                for (int i = 0; i < adapter.getGroupCount(); i++) {
                                    remind_listview.collapseGroup(i);
                                    remind_listview.expandGroup(i);
                                }

                                remind_listview.setSelection(remind_listview.getTop());
                            }
                        }
                    } else {
                        // The server's message is shown only when a body exists; a null response
                        // just shows the no-data view.
                        refresh_layout.setRefreshing(false);
                        view_noData.setVisibility(View.VISIBLE);
                        if (response != null) {
                            ToastUtil.showToast(ReminderActvity.this, response.getReturnMessage());
                        }
                    }

                }
            });
        }


    }

    /**
     * Sets the header title and the empty-state text for the given type; type 13 also sets up the
     * optional create button.
     */
    @Override
    public void setTitle(int messageType) {
        switch (messageType) {
            case 11:
                top_title.setText("日志");
                nodata_textView.setText("暂无日志提醒哦~");
                break;
            case 12:
                top_title.setText("任务");
                nodata_textView.setText("暂无任务提醒哦~");
                break;
            case 13:
                top_title.setText("公告");
                nodata_textView.setText("暂无公告提醒哦~");
                // The preference value is cast to String; if it is missing or empty, top_ref keeps
                // its layout visibility, "0" hides it, and any other value shows "新建", which opens
                // NewAnnounActivity.
                String allowCompanyNotice = (String) SharedPreferencesConfig.config(this).get("allowCompanyNotice");
                if (!TextUtils.isEmpty(allowCompanyNotice)) {
                    if (allowCompanyNotice.equals("0")) {
                        top_ref.setVisibility(View.GONE);
                    } else {
                        top_ref.setVisibility(View.VISIBLE);
                        ref_title.setText("新建");
                        top_ref.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ReminderActvity.this, NewAnnounActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
                break;
            case 14:
                top_title.setText("系统");
                nodata_textView.setText("暂无系统提醒哦~");
                break;
            case 15:
                top_title.setText("资讯");
                nodata_textView.setText("暂无资讯提醒哦~");
                break;
            case 16:
                top_title.setText("客户");
                nodata_textView.setText("暂无客户提醒哦~");
                break;
            case 17:
                top_title.setText("合同");
                nodata_textView.setText("暂无合同提醒哦~");
                break;
            case 18:
                top_title.setText("联系人");
                nodata_textView.setText("暂无联系人提醒哦~");
                break;
            case 19:
                top_title.setText("机会");
                nodata_textView.setText("暂无机会提醒哦~");
                break;
            case 20:
                top_title.setText("外勤");
                nodata_textView.setText("暂无外勤提醒哦~");
                break;
            case 21:
                top_title.setText("线索");
                nodata_textView.setText("暂无线索提醒哦~");
                break;
            case 22:
                top_title.setText("审批");
                nodata_textView.setText("暂无审批提醒哦~");
                break;
            case 23:
                top_title.setText("荣誉榜");
                nodata_textView.setText("暂无荣誉榜提醒哦~");
                break;
            case 24:
                top_title.setText("提醒");
                nodata_textView.setText("暂无提醒哦~");
                break;
            case 25:
                top_title.setText("发资料");
                nodata_textView.setText("暂无发资料提醒哦~");
                break;
            // Unlisted types leave top_title as the layout set it and change only the empty-state
            // text.
            default:
                nodata_textView.setText("暂无提醒消息哦~");
                break;
        }

    }
}
