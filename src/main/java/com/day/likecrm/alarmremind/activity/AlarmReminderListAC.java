/*
 * Lists timed reminders page by page from the server, either current ones or history depending on
 * the reminderStatus extra, and lets the user open, add or delete them. onCreate builds the views
 * and adapter before the first getData call. Later pages come from the adapter's load-more
 * callback, and a MemoMessageEvent resets paging and reloads from the first page. All loads go
 * through getReminderData, whose callback appends to listData, the list the adapter shows, and
 * advances pageIndex. Deleting asks for confirmation, calls the server, then removes the item
 * locally.
 */
package com.day.likecrm.alarmremind.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.day.likecrm.R;
import com.day.likecrm.alarmremind.adapter.AlarmReminderAdapter;
import com.day.likecrm.alarmremind.api.TimeReminderApi;
import com.day.likecrm.alarmremind.bean.TimeReminderListBean;
import com.day.likecrm.alarmremind.bean.TimedReminder;
import com.day.likecrm.analysis.utils.DensityUtils;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.memo.activity.MemoMessageEvent;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.view.RecycleViewDivider;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmReminderListAC extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    private RevealLayout topLef;
    private TextView topTitle;
    private RevealLayout topBtn3;
    private ImageView ivImage;
    private RevealLayout topBtn2;
    private ImageView ivBtn2;
    private RevealLayout topBtn1;
    private RevealLayout topBtn4;
    private TextView tvText;
    private TextView tvNodata;
    /**
     * Number of pages loaded so far, starting at 0. Requests ask for pageIndex + 1, and a value of
     * 0 also marks the next response as a refresh that replaces the list.
     */
    int pageIndex = 0;
    int pageSize = 10;
    /**
     * Read from the intent extra. 0 shows the add and history buttons, and 1 is the history screen
     * opened by top_btn2.
     */
    int reminderStatus = 0; // 状态(0:提醒1:历史)


    private RecyclerView mRecyclerView;
    /**
     * The adapter is built on this same list, so changes made here only appear after a notify
     * call.
     */
    List<TimedReminder> listData;
    private ShowRoundProcessDialog mlodingDiaog;
    private Context mContext;
    AlarmReminderAdapter alarmReminderAdapter;
    View notDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_reminder_list);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        mContext = this;
        mlodingDiaog = new ShowRoundProcessDialog(mContext);
        reminderStatus = getIntent().getIntExtra("reminderStatus", 0);
        listData = new ArrayList<>();
        initView();
        getData();
        // Registered here and unregistered in onDestroy, so the subscriber below stops receiving
        // events once the activity is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemoMessageEvent event) {
        // Resetting pageIndex to 0 makes the next response take the refresh path, which clears
        // listData before adding the first page again.
        mRecyclerView.scrollToPosition(0);
        pageIndex = 0;
        getData();
    }

    private void initView() {
        topLef = (RevealLayout) findViewById(R.id.top_lef);
        topTitle = (TextView) findViewById(R.id.top_title);
        topBtn3 = (RevealLayout) findViewById(R.id.top_btn3);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        topBtn2 = (RevealLayout) findViewById(R.id.top_btn2);
        ivBtn2 = (ImageView) findViewById(R.id.iv_btn2);
        topBtn1 = (RevealLayout) findViewById(R.id.top_btn1);
        topBtn4 = (RevealLayout) findViewById(R.id.top_btn4);
        tvText = (TextView) findViewById(R.id.tv_text);
        tvNodata = (TextView) findViewById(R.id.tv_nodata);
        // Only the current-reminder screen gets the add (top_btn1) and history (top_btn2) buttons
        // and their click handling. The history screen hides both.
        if (reminderStatus == 0) {
            topBtn2.setVisibility(View.VISIBLE);
            topBtn1.setVisibility(View.VISIBLE);
            ivBtn2.setBackgroundResource(R.drawable.icon_history_alarm);
            topBtn1.setOnClickListener(this);
            topBtn2.setOnClickListener(this);
            topTitle.setText("提醒");
        } else {
            topBtn2.setVisibility(View.GONE);
            topBtn1.setVisibility(View.GONE);
            topTitle.setText("历史提醒");

        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        alarmReminderAdapter = new AlarmReminderAdapter(listData);
        // Load-more is tied to the RecyclerView, so scrolling to the end calls
        // onLoadMoreRequested.
        alarmReminderAdapter.setOnLoadMoreListener(AlarmReminderListAC.this, mRecyclerView);
        alarmReminderAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(alarmReminderAdapter);

        int dividerHeight = DensityUtils.dp2px(this, 10);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.VERTICAL, dividerHeight, getResources().getColor(R.color.back_gray)));

        // Opens the selected reminder by id in AddAlarmRemindAC. The catch covers a position that
        // is no longer in listData.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    Intent intent = new Intent(AlarmReminderListAC.this, AddAlarmRemindAC.class);
                    intent.putExtra("id", listData.get(position).getId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Inflated without attaching to the parent. It is handed to the adapter as its empty view
        // when the first page fails or comes back empty, or when the last item is deleted.
        notDataView = getLayoutInflater().inflate(R.layout.layout_no_data, (ViewGroup) mRecyclerView.getParent(), false);
        // This local view belongs to notDataView, not to the tvNodata field found in the activity
        // layout.
        TextView tvNodata = (TextView) notDataView.findViewById(R.id.tv_nodata);
        tvNodata.setText("无提醒");
    }

    private void getData() {

        // With no network only a toast is shown and nothing is requested. Only this path shows the
        // loading dialog; load-more calls getReminderData directly, yet both callbacks cancel the
        // dialog.
        if (!NetWorkAvailable.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            mlodingDiaog.show();
            getReminderData();
        }

    }

    private void getReminderData() {
        //时间提醒列表
        TimeReminderApi.queryReminderList(pageIndex + 1, pageSize, reminderStatus).execute(this, new GenericsCallback<TimeReminderListBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                mlodingDiaog.cancel();
                // A failed first page shows the empty view, and a failed later page marks
                // load-more as failed. pageIndex is unchanged, so a retry asks for the same page.
                if (pageIndex == 0) {
                    alarmReminderAdapter.setEmptyView(notDataView);
                } else {
                    alarmReminderAdapter.loadMoreFail();
                }
                Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(TimeReminderListBean response, int id) {
                mlodingDiaog.cancel();
                List<TimedReminder> list = response.getReturnData();
                if (pageIndex == 0) {//下拉刷新
                    // An empty refresh clears the old rows and returns before pageIndex is
                    // advanced, so it stays 0.
                    if (list == null || list.size() == 0) {
                        listData.clear();
                        alarmReminderAdapter.notifyDataSetChanged();
                        alarmReminderAdapter.setEmptyView(notDataView);
                        return;
                    }
                    // A non-empty refresh drops the old rows, and the new page is added below on
                    // the path shared with later pages.
                    listData.clear();
                    alarmReminderAdapter.setNewData(listData);
                } else {
                    // A null later page ends load-more without advancing pageIndex.
                    if (list == null) {
                        alarmReminderAdapter.loadMoreEnd(true);
                        return;
                    }
                    // A page shorter than 10, the page size, is taken as the last. Its rows are
                    // still added below, but load-more is ended.
                    if (list.size() < 10) {
                        alarmReminderAdapter.loadMoreEnd(true);
                    } else {
                        alarmReminderAdapter.loadMoreComplete();
                    }

                }
                listData.addAll(list);
                alarmReminderAdapter.notifyDataSetChanged();
                // Advanced only after rows were added, so the next load-more asks for the
                // following page.
                pageIndex++;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // top_btn1 opens AddAlarmRemindAC with no id, and top_btn2 opens this screen again with
        // reminderStatus 1 for history.
        switch (v.getId()) {
            case R.id.top_btn1:
                Intent intent = new Intent(this, AddAlarmRemindAC.class);
                startActivity(intent);
                break;
            case R.id.top_btn2:
                Intent intent2 = new Intent(this, AlarmReminderListAC.class);
                intent2.putExtra("reminderStatus", 1);
                startActivity(intent2);
                break;
        }

    }


    @Override
    public void onLoadMoreRequested() {
        // Load-more skips the network check and loading dialog in getData and requests page
        // pageIndex + 1 directly.
        getReminderData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.linear_del:
                // The reminder is captured before the dialog opens, so that after the server
                // confirms, the object itself is removed rather than whatever sits at that
                // position by then.
                final TimedReminder timedReminder = listData.get(position);
                View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.delete_item, null);
                new AlertDialog.Builder(mContext).setView(viewDialog).
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mlodingDiaog.show();
                                // The delete request runs only after confirmation, and the loading
                                // dialog is closed on both outcomes.
                                TimeReminderApi.delReminder(timedReminder.getId()).execute(mContext, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        mlodingDiaog.cancel();
                                        Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(BaseBean response, int id) throws Exception {
                                        mlodingDiaog.cancel();
                                        if (response != null) {
                                            // Return code 0 means deleted: the row is removed
                                            // locally and, if it was the last, the empty view is
                                            // shown. Other codes show the server's message, and a
                                            // null response changes nothing.
                                            if (response.getReturnCode() == 0) {
                                                listData.remove(timedReminder);
                                                alarmReminderAdapter.notifyDataSetChanged();

                                                if (listData == null || listData.size() == 0) {
                                                    alarmReminderAdapter.setEmptyView(notDataView);
                                                }
                                            } else {
                                                ToastUtil.showToast(mContext, response.getReturnMessage());
                                            }
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling only dismisses the dialog and redraws the list; nothing is
                        // removed.
                        alarmReminderAdapter.notifyDataSetChanged();
                    }
                }).show();


                break;

        }
    }
}
