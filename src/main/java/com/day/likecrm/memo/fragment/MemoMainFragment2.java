/*
 * Shows a memo schedule as a vertical list of consecutive days, with a collapsible month calendar
 * above it, for either the user's own tasks or a chosen subordinate's. Background threads post
 * tasks to the server or fetch them, and always report back through the main-thread handler with a
 * numeric message code. The handler clears the loading dialogs and redraws. On a full load, the
 * handler copies the task list into mTaskList, spreads it over the day window in mDataRv through
 * setTaskDataToList, and schedules alarms. When the calendar, the list scroll or the today button
 * picks a date outside the window, the window is rebuilt around that date and message 300
 * redistributes the tasks already held. The shared isRvScrolling flag lets clicks stop a running
 * fling before they move the list.
 */
package com.day.likecrm.memo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.memo.activity.AddMemoActivity;
import com.day.likecrm.memo.activity.MemoMessageEvent;
import com.day.likecrm.memo.adpate.DayAdapter;
import com.day.likecrm.memo.adpate.TaskAdapter;
import com.day.likecrm.memo.alarm.AlarmHelper;
import com.day.likecrm.memo.entity.Schedule;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.memo.view.MyTouchListener;
import com.day.likecrm.util.DateUtils;
import com.day.likecrm.view.CustomRecyclerView;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.day.likecrm.view.month.MonthCalendarView;
import com.day.likecrm.view.month.OnCalendarClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述： 备忘录主页Frgment
 */
public class MemoMainFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Wrapper layout that slides the month calendar in and out; its top margin is made negative in
     * initView so it starts hidden.
     */
    LinearLayout linearWrapper;
    MonthCalendarView monthCalendarView;
    /**
     * Touch handler shared by the calendar and the list; it owns the shown/hidden state of the
     * month view and the hiding edge.
     */
    MyTouchListener myTouchListener;
    /**
     * Layout params of linearWrapper, captured once so the pre-draw step can set the negative top
     * margin on them.
     */
    LinearLayout.LayoutParams paramsMonthView;

    TextView mTvDate;//显示两个日期和日期
    Context mContext;
    private CustomRecyclerView rvScheduleList;
    Calendar todayCalendar;//今天日期的实体类
    DayAdapter mDayAdapter;
    /**
     * The day window shown by the list: dayCount Schedule entries, one per day, with the chosen
     * date at index dayCount / 2. It is rebuilt in place, and DelRunnable reads it from a worker
     * thread.
     */
    List<Schedule> mDataRv;
    /**
     * Two loading dialogs; every handler branch cancels both, so either one may be the one
     * showing.
     */
    private ShowRoundProcessDialog lodingDiaog;
    private ShowRoundProcessDialog lodingDiaogCenter;
    /**
     * Window size in days; with 100, indices 0 to 49 are the 50 days before the centre date, index
     * 50 is the centre, and 99 is 49 days after.
     */
    int dayCount = 100;//dayCount天的列表数据
    private ImageView mTriangle;
    /**
     * Picks the endpoint and parameters in DataRunnable and whether DayAdapter allows editing.
     */
    int flag = 0;   //标识添加备忘录还是查看下属备忘录  0是添加 1是下属
    String empId = "";   //传到服务器的员工id
    /**
     * All tasks from the last successful load; message 300 redistributes this list after the
     * window moves without fetching again.
     */
    List<TaskEntity> mTaskList;//备忘录总列表

    /**
     * When the fragment has arguments, onCreate later overwrites this value with the "empId"
     * argument.
     */
    public void setEmpId(String empId) {
        this.empId = empId;
    }

    /**
     * Stores tabIndex under "flag" and empId under "empId"; onCreate reads them back, defaulting
     * to 0 and "" when missing.
     */
    public static MemoMainFragment2 newInstance(int tabIndex, String empId) {
        MemoMainFragment2 fragment = new MemoMainFragment2();
        Bundle args = new Bundle();
        args.putInt("flag", tabIndex);
        args.putString("empId", empId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Both dialogs need the activity context, so they are built here rather than at field
        // initialisation, when no activity is attached.
        lodingDiaog = new ShowRoundProcessDialog(mContext);
        lodingDiaogCenter = new ShowRoundProcessDialog(mContext,0.6);
        Bundle args = getArguments();
        if (args != null) {
            flag = args.getInt("flag",0);
            empId = args.getString("empId","");
        }

        // Paired with the unregister in onDestroy; between those two calls, any MemoMessageEvent
        // triggers a reload.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return bindView(inflater, container, savedInstanceState);
    }

    /**
     * Runs on the main thread, so getData can show its dialog directly; each event reloads the
     * whole task list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemoMessageEvent event) {
        getData();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts a full load: without network it only shows a toast and returns, leaving the current
     * data shown; otherwise DataRunnable posts message 200 or 500 when it finishes.
     */
    public void getData() {
        if (!NetWorkAvailable.isNetworkAvailable(mContext)){
            Toast.makeText(mContext,"网络不可用",Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new DataRunnable()).start();//开启获取数据的线程
        lodingDiaog.show();
    }

    /**
     * The date label and the triangle share one branch that toggles the month calendar, and the
     * today dot recentres both views on today.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_date://日期
            case R.id.triangle://向下的三角形，展开关闭
                //打开或关闭单月日历
                if (isRvScrolling) forceStopRecyclerViewScroll(rvScheduleList);
                // The triangle animation follows the calendar state: rotate(1) turns it back
                // upright when hiding, and rotate(0) turns it 180 degrees when showing.
                if (myTouchListener.isMonthVisible()){
                    myTouchListener.hideCalendar();
                    rotate(1);
                }else {
                    myTouchListener.showCalendar();
                    rotate(0);
                }

                break;
            case R.id.rela_today://今天的圆点
                // Today is searched inside the current window; when the list has been moved far
                // away, it may no longer contain today.
                if (isRvScrolling) forceStopRecyclerViewScroll(rvScheduleList);
                //监听单月日历切换到当前日期上
                monthCalendarView.setTodayToView();
                //日历切换到排程
                String selectDateStr = DateUtils.date2Str(todayCalendar,"yyyyMMdd");
                // Returns the list index of today, or -1 when today lies outside the current
                // window.
                int position = calculatePosition(selectDateStr);

                if (position != -1) {//排程列表中有

                    LinearLayoutManager manager = ((LinearLayoutManager) rvScheduleList.getLayoutManager());
                    manager.scrollToPositionWithOffset(position, 0);

                } else {
                    // A copy of todayCalendar is passed, so the clone-based rebuild centres on
                    // today without touching the stored calendar.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(todayCalendar.getTime());
                    getCalendarData(calendar);
                    // getCalendarData has already rebuilt mDataRv with empty day lists on this
                    // thread, and message 300 then fills them from mTaskList and scrolls to today.
                    new Thread(new RefreshDataRunnable(selectDateStr)).start();
                    lodingDiaog.show();
                }
                break;
        }
    }
    // 布局旋转动画
    private void rotate(int flag) {
        // flag 0 turns the triangle from 0 to 180 degrees; any other value turns it from 180 to
        // 360, which looks the same as its start.
        RotateAnimation rotate;
        if (flag == 0) { // 旋转180度
             rotate = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
        }else {//旋转360度，恢复正常
             rotate = new RotateAnimation(180, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
        }


        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(250);// 设置动画持续时间
        rotate.setRepeatCount(0);// 设置重复次数
        // Keeps the end angle after the 250 ms run, so the triangle stays flipped until the next
        // call.
        rotate.setFillAfter(true);
        rotate.setStartOffset(0);// 执行前的等待时间
        mTriangle.startAnimation(rotate);
    }

    /**
     * Created with no looper argument while the fragment is built on the main thread, so every
     * message and posted runnable below runs on the UI thread, where views and adapters may be
     * touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 200://没有数据或者获取排程中的任务（获取备忘录）的结果
                    // Replaces rather than appends, so a reload never duplicates tasks; an empty
                    // list from parseJson empties every day.
                    mTaskList.clear();
                    mTaskList.addAll((List<TaskEntity>) msg.obj);
                    //3.将数据保存进list
                    setTaskDataToList(mTaskList);
                    // Alarms are set for the full task list on each full load, not only for the
                    // days in the window.
                    AlarmHelper alarmHelper = new AlarmHelper(mContext);
                    alarmHelper.addAllAlarm(mTaskList);//设置闹钟提醒

                    // The month adapter gets the full task list, while the day adapter gets the
                    // windowed schedule list.
                    mDayAdapter.setData(mDataRv);
                    mDayAdapter.notifyDataSetChanged();
                    //设置刷新每月日历view
                    monthCalendarView.getmMonthAdapter().setData(mTaskList);
                    monthCalendarView.getmMonthAdapter().notifyDataSetChanged();
                    // Both dialogs are cancelled because the caller may have shown either one.
                    lodingDiaog.cancel();
                    lodingDiaogCenter.cancel();
                    break;
                case 300://页面滑动  或者 今天点
                    // Reached after the window was rebuilt around a new date; it uses mTaskList
                    // from the last load and no server call.
                    setTaskDataToList(mTaskList);
                    mDayAdapter.setData(mDataRv);
                    mDayAdapter.notifyDataSetChanged();
                    //刷新每月日历view
                    monthCalendarView.getmMonthAdapter().setData(mTaskList);
                    monthCalendarView.getmMonthAdapter().notifyDataSetChanged();
                    //获取到指定要显示的position的数据
                    String selectedDate = (String) msg.obj;
                    // obj holds the yyyyMMdd date that the window was centred on; after a rebuild
                    // it is normally at index dayCount / 2.
                    int position = calculatePosition(selectedDate);
                    if (position != -1) {
                        //将指定的条目滑到指定位置
                       LinearLayoutManager manager = ((LinearLayoutManager) rvScheduleList.getLayoutManager());
                        manager.scrollToPositionWithOffset(position, 0);
                    }
                    lodingDiaog.cancel();
                    lodingDiaogCenter.cancel();
                    break;
                // Sent after a failed server reply whose message was already toasted, and by
                // DataRunnable just before its result message; it only closes the dialogs.
                case 400:
                    lodingDiaog.cancel();
                    lodingDiaogCenter.cancel();
                    break;
                // Sent when the request or the JSON parsing threw.
                case 500:
                    Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                    lodingDiaog.cancel();
                    lodingDiaogCenter.cancel();
                    break;
                // Sent after a task is finished; FinishRunnable has already changed the entity's
                // percent and finisher, so a redraw is all that is needed.
                case 2000:
                    mDayAdapter.notifyDataSetChanged();
                    lodingDiaog.cancel();
                    lodingDiaogCenter.cancel();
                    break;
                // For message 2001, arg1 is the day index found from the task's start date, and
                // the task is removed from that day's list when that day is in the window. All
                // data is then reloaded because the whole group was deleted.
                case 2001:
                    // Removal relies on TaskEntity's equality, so the object in the day list must
                    // match the one that was deleted.
                    TaskEntity task = (TaskEntity) msg.obj;
                    int delPosition = msg.arg1;
                    if (delPosition != -1) {
                        List<TaskEntity> list = mDataRv.get(delPosition).getList();
                        if (list != null) list.remove(task);
                    }
                    mDayAdapter.notifyDataSetChanged();
                    lodingDiaog.cancel();
                    lodingDiaogCenter.cancel();
                    // Starts a new full load, which shows lodingDiaog again right after it was
                    // cancelled.
                    getData();
                    break;
            }
        }
    };

    //在主线程中提示
    private void showToastOnMain(final String text) {
        // Lets worker threads show a toast by running it on the handler's main-thread looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 结束后自动刷新
     *
     */
    private class FinishRunnable implements Runnable {
        /**
         * The task to mark as finished; it is also sent back as message obj.
         */
        private TaskEntity saleBackLog;

        public FinishRunnable(TaskEntity saleBackLog) {
            this.saleBackLog = saleBackLog;
        }

        @Override
        public void run() {

            // Taken from the handler before the request, so the result goes to the same
            // main-thread queue whatever the outcome.
            android.os.Message message = handler.obtainMessage();

            //1.获取网络连接
            HttpClientUtil client = new HttpClientUtil(mContext);
            //2.发送完成请求
            String url = "task/doFinish.do";
            try {
                List<NameValuePair> params = new ArrayList<>();
                // The server identifies the task by its id, sent as text.
                params.add(new BasicNameValuePair("id", "" + saleBackLog.getId()));
                String json = client.post_session(url, params);
                JSONObject jsonObject = new JSONObject(json);
                int returnCode = jsonObject.getInt("returnCode");
                // returnCode 0 means success; any other code shows the server's returnMessage and
                // closes the dialogs through message 400.
                if (returnCode == 0){
                    message.what = 2000;
                    // The finisher is the logged-in employee id kept in the shared preferences
                    // under "EMPID".
                    String userId = (String) SharedPreferencesConfig.config(mContext).get("EMPID");
                    // returnData holds the new completion percentage as text, so Float.valueOf
                    // throws on a non-numeric value, and the catch below turns that into message
                    // 500.
                    saleBackLog.setPercent(Float.valueOf(jsonObject.getString("returnData")));//完成进度

                    saleBackLog.setFinName(userId);//完成人id
                } else {
                    message.what = 400;
                    showToastOnMain(jsonObject.optString("returnMessage"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, whether network, missing JSON field or number format, becomes
                // message 500 with a "网络不给力" toast.
                message.what = 500;
            }
            message.obj = saleBackLog;
            handler.sendMessage(message);//不刷新整个页面，只推荐该条数据
        }
    }

    /**
     * 删除之后刷新
     *
     */
    private class DelRunnable implements Runnable {
        /**
         * Any task of the group to delete; its groupId selects the whole group on the server, and
         * its start date locates the day to update locally.
         */
        private TaskEntity saleBackLog;

        public DelRunnable(TaskEntity saleBackLog) {
            this.saleBackLog = saleBackLog;
        }

        @Override
        public void run() {

            android.os.Message message = handler.obtainMessage();

            //1.获取网络连接
            HttpClientUtil client = new HttpClientUtil(mContext);
            //2.发送完成请求
            String url = "task/delTaskByGroup.do";
            try {
                List<NameValuePair> params = new ArrayList<>();
                // Deletion is by group, so every task sharing this groupId is removed by the
                // server call.
                params.add(new BasicNameValuePair("groupId", "" + saleBackLog.getGroupId()));
                // A fixed "mark" value of "0" is sent with every delete request.
                params.add(new BasicNameValuePair("mark", "0"));
                String json = client.post_session(url, params);
                JSONObject jsonObject = new JSONObject(json);
                int returnCode = jsonObject.getInt("returnCode");

                // Success leads to message 2001, which removes the entity locally and then reloads
                // everything.
                if (returnCode == 0){
                    message.what = 2001;
                } else {
                    message.what = 400;
                    showToastOnMain(jsonObject.optString("returnMessage"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                message.what = 500;
            }
            // The day position is worked out even when the request failed, and message 400 or 500
            // simply ignores arg1.
            message.obj = saleBackLog;
            SimpleDateFormat fmt =new SimpleDateFormat("yyyyMMdd");
            // Parses the start time with a null format, leaving the pattern choice to DateUtils;
            // the result is turned back into yyyyMMdd for the search.
            Date date = DateUtils.str2Date(saleBackLog.getStartTime(),null);
            // Runs on this worker thread against mDataRv; -1 when the start day is outside the
            // window, in which case 2001 skips the local removal.
            int position = calculatePosition(fmt.format(date));
            message.arg1 = position;
            handler.sendMessage(message);//不刷新整个页面，只推荐该条数据
        }
    }

    /**
     * 从服务器获取初始数据的任务
     *
     */
    private class DataRunnable implements Runnable {

        @Override
        public void run() {

            // One message carries either the parsed list under code 200 or code 500 on failure.
            android.os.Message message = handler.obtainMessage();
            //1.获取网络连接
            HttpClientUtil client = new HttpClientUtil(mContext);
            //2,发送请求，获取列表数据
            String url = "";
            // flag 0 asks for the user's own tasks, and flag 1 asks for the tasks of the
            // subordinate named by empId.
            if (flag == 0){
                url = "task/selTask.do";
            }else if (flag == 1){
                url = "task/selectUnderTask.do";
            }

            try {
                List<NameValuePair> params = new ArrayList<>();
                // Every load sends "finish" as "2".
                params.add(new BasicNameValuePair("finish", "2"));
                if (flag == 0){
                    params.add(new BasicNameValuePair("underling", "0"));//不包含下属
                }else if (flag == 1){
                    params.add(new BasicNameValuePair("empId", empId));//下属的员工id
                }

                // Only page 1 with up to 700 records is requested, so the local list holds at most
                // 700 tasks.
                params.add(new BasicNameValuePair("pageIndex", String.valueOf(1)));
                params.add(new BasicNameValuePair("pageSize", String.valueOf(700)));
                String json = client.post_session(url, params);
                // parseJson never throws: on a server error code it posts a toast itself and
                // returns an empty list, which still leads to message 200.
                List<TaskEntity> list = parseJson(json);
                // Closes the dialogs as soon as the reply is parsed, before the 200 message that
                // redraws.
                handler.sendEmptyMessage(400);

                //3.将数据交给主线程保存进list
                message.obj = list;
                // Set only when no exception was thrown; otherwise the catch sets 500 and obj
                // stays null, which 500 never reads.
                message.what = 200;

            } catch (Exception e) {
                e.printStackTrace();
                message.what = 500;
            }
            //4.handler通知页面刷新数据
            handler.sendMessage(message);
        }
    }


    //将任务按开始日期分配到排程列表的每一天
    private void setTaskDataToList(List<TaskEntity> list) {
        // Rebuilds every day's task list from scratch, so tasks from an old window do not linger;
        // the cost is days times tasks string checks, up to 100 × 700.
        if (mDataRv != null) {
            for (int i = 0; i < mDataRv.size(); i++) {
                Schedule schedule = mDataRv.get(i);
                // A task is placed on each day whose date text its start time contains, so a task
                // normally appears on one day only.
                List<TaskEntity> taskInOneDay = new ArrayList<>();
                for (TaskEntity taskEntity : list) {
                    //判断task的开始时间
                    String[] array = DateUtils.date2Str(schedule.getDate()).split(" ");
                    if (taskEntity.getStartTime().contains(array[0])) {
                        taskInOneDay.add(taskEntity);
                    }
                }
                // The Schedule object is changed in place, so setting it back at the same index
                // keeps the list unchanged.
                schedule.setList(taskInOneDay);
                mDataRv.set(i, schedule);
            }
        }
    }

    //解析数据
    private List<TaskEntity> parseJson(String json) {
        // Filled record by record; if a later record throws, the records parsed before it are
        // still returned.
        List<TaskEntity> list = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(json);
            int returnCode = jsonObject.getInt("returnCode");
            String returnMessage = jsonObject.getString("returnMessage");
            // Only returnCode 0 reads returnData; any other code leaves the list empty and toasts
            // returnMessage.
            if (returnCode == 0) {
                JSONArray recordArray = jsonObject.getJSONArray("returnData");//获取数据的jsonArray形式

                for (int i = 0; i < recordArray.length(); i++) {

                    // Every field below uses getString or getInt, so a record missing any one of
                    // these keys throws and stops the parsing.
                    JSONObject recordObj = (JSONObject) recordArray.get(i);
                    TaskEntity entity = new TaskEntity();
                    entity.setCorpId(recordObj.getString("corpId"));//公司id
                    entity.setEndTime(recordObj.getString("endTime"));//结束时间
                    entity.setStartTime(recordObj.getString("startTime"));//开始时间
                    entity.setfQName(recordObj.getString("fQName"));
                    entity.setGroupId(recordObj.getString("groupId"));
                    entity.setId(recordObj.getString("id"));//id
                    // percent comes as text and is converted with Float.valueOf.
                    entity.setPercent(Float.valueOf(recordObj.getString("percent")));//任务完成百分比
                    entity.setPersonName(recordObj.getString("personName"));
                    entity.setFinName(recordObj.getString("finName"));//完成人
                    entity.setTaskName(recordObj.getString("taskName"));//任务名
                    entity.setRepetitionPeriod(recordObj.getInt("repetitionPeriod"));
                    entity.setRemind(recordObj.getString("remind"));
                    // The server's "initiator" field is stored as the task's creator id.
                    entity.setCreateId(recordObj.getString("initiator"));
                    list.add(entity);
                }

            } else {
                //在主线程中提示
                final String message = returnMessage;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Wires the list, the month calendar and the wrapper together; it needs flag from onCreate and
     * builds mDataRv centred on today.
     */
    private void initView(View view) {
        rvScheduleList = (CustomRecyclerView) view.findViewById(R.id.rvScheduleList);
        monthCalendarView = (MonthCalendarView) view.findViewById(R.id.mcvCalendar);
        linearWrapper = (LinearLayout) view.findViewById(R.id.linear_wrapper);

        //监听Rv滚动，更新显示的日期
        rvScheduleList.setOnScrollListener(new MyScrollChangeListener());
        // Passes 0.5 to the list's custom fling setting.
        rvScheduleList.setflingScale(0.5);

        //获取屏幕宽度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getWidth();


        view.findViewById(R.id.linear_date).setOnClickListener(this);
        // Saved as the fixed "today" reference used by the today button and by the today check in
        // calendar clicks.
        todayCalendar = Calendar.getInstance();
        //显示日期
        mTvDate = (android.widget.TextView) view.findViewById(R.id.tv_date);
        mTvDate.setText(DateUtils.date2Str(todayCalendar,"MM月dd日"));
        mTvDate.addTextChangedListener(new MyTextWatcher());
        android.widget.TextView tvDay = (android.widget.TextView) view.findViewById(R.id.tv_day);
        tvDay.setText(""+todayCalendar.get(Calendar.DAY_OF_MONTH));

        //加今天点点击事件
        view.findViewById(R.id.rela_today).setOnClickListener(this);
        // Created before the pre-draw step below, which later gives it the hiding edge through
        // setTopEdge.
        myTouchListener = new MyTouchListener(linearWrapper, screenHeight);
        monthCalendarView.setOnTouchListener(myTouchListener);
        monthCalendarView.setOnCalendarClickListener(new MyCalendarChangeListener());

        paramsMonthView = (LinearLayout.LayoutParams) linearWrapper.getLayoutParams();
        // The wrapper's height is known only after measuring, so the margin is set just before the
        // first draw.
        linearWrapper.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Moves the wrapper up by its own height so it starts fully hidden; for example, a
                // measured height of 600 px gives a top margin of -600.
                int topMariginWrapper = 0 - linearWrapper.getMeasuredHeight();
                paramsMonthView.topMargin = topMariginWrapper;
                linearWrapper.setLayoutParams(paramsMonthView);
                // Removing itself makes this run once, so later relayouts do not force the
                // calendar closed again.
                linearWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
                // Tells the touch listener where the hidden position is, so its show and hide
                // moves work from the right edge.
                myTouchListener.setTopEdge(topMariginWrapper);
                return true;
            }
        });

        // The list gets the same listener as the calendar, so drags on the list can also open or
        // close the calendar.
        rvScheduleList.setOnTouchListener(myTouchListener);

        // Fills mDataRv, which is still null here, with the 100 days around today; no tasks are
        // attached until message 200 arrives.
        mDataRv = getCalendarData(todayCalendar);
        mDayAdapter = new DayAdapter(mContext, mDataRv);
        mDayAdapter.setOnTaskOperationListener(new MyTaskOperationListener());

        // The user's own tasks (flag 0) can be edited in the adapter; a subordinate's tasks (flag
        // 1) cannot.
        if (flag == 0){//自己添加的任务进行修改
            mDayAdapter.setNotEdit(false);
        }else if (flag == 1){//下属的备忘录设置
            mDayAdapter.setNotEdit(true);
        }

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        //设置布局管理器
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvScheduleList.setLayoutManager(manager);
        //关闭条目更新动画
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, notifyDataSetChanged after a finish or delete redraws rows
        // without the default cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        rvScheduleList.setItemAnimator(itemAnimator);
        rvScheduleList.setAdapter(mDayAdapter);


        //滑到中间
        rvScheduleList.scrollToPosition(dayCount / 2);

        // Assigned last, but clicks reach onClick only after the view is shown, so rotate always
        // finds it set.
        mTriangle = (ImageView) view.findViewById(R.id.triangle);
        mTriangle.setOnClickListener(this);

    }

    //以指定日期为中心的dayCount天日历数据
    private List<Schedule> getCalendarData(Calendar calendar) {
        // Reuses the same list object when it exists, so DayAdapter, which got this list at
        // construction, sees the rebuilt days without being handed a new list.
        if (mDataRv == null) {
            mDataRv = new ArrayList<>();
        } else {
            mDataRv.clear();
        }
        // 先添加 前面的
        for (int i = -(dayCount / 2); i < 0; i++) {
            // Each day clones the input, so the caller's Calendar is never moved; month and year
            // changes are handled by Calendar.add.
            Calendar calendarTmp = (Calendar) calendar.clone();
            calendarTmp.add(Calendar.DAY_OF_MONTH, i);
            Date dateTmp = calendarTmp.getTime();
            Schedule schedule = new Schedule();
            schedule.setDate(dateTmp);
            mDataRv.add(schedule);
        }
        // 再添加 往后的
        for (int i = 0; i < dayCount / 2; i++) {
            // i runs from 0 to dayCount / 2 - 1, so the input date itself lands at index dayCount
            // / 2 and the last day is 49 days later when dayCount is 100.
            Calendar calendarTmp = (Calendar) calendar.clone();
            calendarTmp.add(Calendar.DAY_OF_MONTH, i);
            Date dateTmp = calendarTmp.getTime();
            Schedule schedule = new Schedule();
            schedule.setDate(dateTmp);
            mDataRv.add(schedule);
        }

        // The new days carry no task lists; message 200 or 300 fills them through
        // setTaskDataToList.
        return mDataRv;
    }

    /**
     * Inflates the layout, builds the views with initView, and only then starts the first load,
     * whose handler needs the adapters initView creates.
     */
    private View bindView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_memo_main2, container, false);
        // mTaskList must exist before getData starts, because message 200 fills this list.
        mTaskList = new ArrayList<>();
        initView(layout);
        getData();
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the register in onCreate, so events stop once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 单月日历变化监听
     */
    private class MyCalendarChangeListener implements OnCalendarClickListener {

        @Override
        public void onClickDate(int year, int month, int day, boolean isPageScrolled) {
            //判断是不是表示今天的这天
            int currentDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
            // month is compared with Calendar.MONTH, so the calendar view passes months counted
            // from 0.
            int currentMonth = todayCalendar.get(Calendar.MONTH);
            int currentYear = todayCalendar.get(Calendar.YEAR);

            boolean isToday = false;
            // A click on today's date leaves the calendar open; other dates close it.
            if (currentDay == day && currentMonth == month && currentYear == year) {
                isToday = true;
            }
            // isPageScrolled is true when the date change came from paging the calendar, and then
            // the calendar stays open.
            if (myTouchListener != null && !isPageScrolled && !isToday) {
                myTouchListener.hideCalendar();
            }
            // Every click, including today and page scrolls, updates the label and moves the list.
            function(year, month, day);
        }

        @Override
        public void onPageChange(int year, int month, int day) {
        }

        //封装的方法
        private void function(int year, int month, int day) {
            // Builds a yyyyMMdd string from the zero-based month; for example, month 8 appends "0"
            // then "9", and day 5 appends "0" then "5".
            StringBuffer selectDateStrBuf = new StringBuffer(String.valueOf(year));
            // The test is month < 9 rather than < 10 because month + 1 is what gets printed: month
            // 9 prints "10", which needs no padding.
            if (month < 9) {
                selectDateStrBuf.append("0");
            }
            selectDateStrBuf
                    .append(String.valueOf(month + 1));
            if (day < 10) {
                selectDateStrBuf.append("0");
            }
            selectDateStrBuf.append(String.valueOf(day));
            String selectDateStr = selectDateStrBuf.toString();

            //更改上面的tv_date
            Date date = DateUtils.str2Date(selectDateStr,"yyyyMMdd");
            // Re-formats the picked date for the header label, in the same "MM月dd日" pattern used
            // by the scroll listener.
            String dateStr = DateUtils.date2Str(date,"MM月dd日");
            mTvDate.setText(dateStr);

            //寻找到切换到的目标
            int position = calculatePosition(selectDateStr);

            // A date inside the window only scrolls, bringing its row to the top with no offset.
            if (position != -1) {//下表不为-1，这个position页面显示位置（刷新后即使不滚动rv也就是这个位置）

                LinearLayoutManager mgr = ((LinearLayoutManager) rvScheduleList.getLayoutManager());
                //滑动到指定position
                mgr.scrollToPositionWithOffset(position, 0);
            } else {//没有找到
                //获取数据
                Calendar calendar = Calendar.getInstance();
                // Centres the new window on the picked date; the rebuild happens here on the main
                // thread, before the worker only posts message 300.
                calendar.setTime(date);
                getCalendarData(calendar);
                new Thread(new RefreshDataRunnable(selectDateStr)).start();
                // Uses the dialog built with the 0.6 setting, unlike the today button, which shows
                // lodingDiaog.
                lodingDiaogCenter.show();
            }
        }

    }

    /**
     * 寻找指定Date要切换到的具体日期
     *
     * @param selectDateStr yyyyMMdd格式的日期
     * @return 列表中的位置，没有找到返回-1
     */
    private int calculatePosition(String selectDateStr) {
        // A new formatter on each call, so worker threads such as DelRunnable never share one
        // instance.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        // Stays -1 when neither scan finds the date.
        int position = -1;
        //寻找到切换到的目标
        for (int i = dayCount / 2; i < mDataRv.size(); i++) {
            // The first scan goes upward from the centre index dayCount / 2 to the end of the
            // window.
            Date date = mDataRv.get(i).getDate();
            if (fmt.format(date).equals(selectDateStr)) {
                position = i;
                break;
            }
        }

        // The second scan goes downward from the centre to index 0; if it also matches, its index
        // replaces the first result, and the centre is checked by both scans.
        for (int i = dayCount / 2; i >= 0; i--) {
            Date date = mDataRv.get(i).getDate();
            if (fmt.format(date).equals(selectDateStr)) {
                position = i;
                break;
            }
        }
        // For example, with the window centred on day D and dayCount 100, D+3 gives 53, D-2 gives
        // 48, and D+60 gives -1.
        return position;
    }

    /**
     * 列表是否正在滚动
     */
    boolean isRvScrolling = false;

    /**
     * Keeps the header label, the month calendar and the scrolling flag in step with the day list.
     */
    class MyScrollChangeListener extends RecyclerView.OnScrollListener {


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Both views read index positions against mDataRv, so the list must hold exactly
            // mDataRv's entries in the same order.
            LinearLayoutManager l = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The top visible day sets the header date.
            int currPosition = l.findFirstVisibleItemPosition();
            // Assumes a row is visible; findFirstVisibleItemPosition gives -1 for an empty list,
            // and get(-1) would throw.
            Schedule schedule = mDataRv.get(currPosition);
            mTvDate.setText(DateUtils.date2Str(schedule.getDate(),"MM月dd日"));

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(schedule.getDate());

            //判断单月日历显示不
            if (!myTouchListener.isMonthVisible()) {
                //设置单月日历显示指定日期
                monthCalendarView.setDayToView(calendar);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // isRvScrolling is true while dragging or settling and false when idle; onClick reads
            // it to stop a fling before scrolling or rebuilding.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    isRvScrolling = false;
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    isRvScrolling = true;
                    break;
                // A fling stays in this state until it ends, so the flag stays set for the whole
                // slide.
                case RecyclerView.SCROLL_STATE_SETTLING:
                    isRvScrolling = true;
                    break;
            }
        }
    }

    /**
     * 刷新数据，寻找到 指定要显示的position
     */
    private class RefreshDataRunnable implements Runnable {

        /**
         * The yyyyMMdd date the rebuilt window is centred on, later used to scroll to it.
         */
        String selectedDate;

        public RefreshDataRunnable(String selectedDate) {
            this.selectedDate = selectedDate;
        }

        @Override
        public void run() {
            // Message 300 spreads the tasks already loaded over the rebuilt window, then redraws
            // and scrolls on the main thread.
            android.os.Message message = handler.obtainMessage();
            message.what = 300;
            message.obj = selectedDate;
            handler.sendMessage(message);
        }
    }

    /**
     * 刷新数据，寻找到 指定要显示的position
     */
    private class RefreshDataRunnable2 implements Runnable {

        String selectedDate;

        public RefreshDataRunnable2(String selectedDate) {
            this.selectedDate = selectedDate;
        }

        @Override
        public void run() {


            Date date = DateUtils.str2Date(selectedDate,"yyyyMMdd");


            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            if (mDataRv == null) {
                mDataRv = new ArrayList<>();
            }

            //小于0
            for (int i = -(dayCount / 2); i < 0; i++) {
                Calendar calendarTmp = (Calendar) calendar.clone();
                calendarTmp.add(Calendar.DAY_OF_MONTH, i);
                Date dateTmp = calendarTmp.getTime();

                for (int j = 0; j < mDataRv.size(); j++) {
                    Schedule schedule = mDataRv.get(j);
                    String s1 = DateUtils.date2Str(dateTmp,"yyMMdd");
                    String s2 = DateUtils.date2Str(schedule.getDate(),"yyMMdd");
                    if (s1.equals(s2)) {
                        //列表中已经存在了
                        break;
                    }
                    Schedule schedule2 = new Schedule();
                    schedule2.setDate(dateTmp);

                    //这个dateTmp中有多少task
                    List<TaskEntity> taskInOneDay = new ArrayList<>();
                    for (TaskEntity taskEntity : mTaskList) {
                        //判断task的开始时间
                        String dateStr = DateUtils.date2Str(schedule2.getDate());
                        String[] array = dateStr.split(" ");

                        if (taskEntity.getStartTime().contains(array[0])) {
                            taskInOneDay.add(taskEntity);
                        }
                    }

                    schedule2.setList(taskInOneDay);
                    mDataRv.add(schedule2);
                }
            }

            // 再添加 往后的
            for (int i = 0; i < dayCount / 2; i++) {
                Calendar calendarTmp = (Calendar) calendar.clone();
                calendarTmp.add(Calendar.DAY_OF_MONTH, i);
                Date dateTmp = calendarTmp.getTime();
                for (int j = 0; j < mDataRv.size(); j++) {
                    Schedule schedule = mDataRv.get(j);
                    String s1 = DateUtils.date2Str(dateTmp,"yyMMdd");
                    String s2 = DateUtils.date2Str(schedule.getDate(),"yyMMdd");
                    if (s1.equals(s2)) {//列表中已经存在了
                        break;
                    }
                    Schedule schedule2 = new Schedule();
                    schedule2.setDate(dateTmp);
                    //这个dateTmp中有多少task
                    List<TaskEntity> taskInOneDay = new ArrayList<>();
                    for (TaskEntity taskEntity : mTaskList) {
                        //判断task的开始时间
                        String dateStr = DateUtils.date2Str(schedule2.getDate());
                        String[] array = dateStr.split(" ");

                        if (taskEntity.getStartTime().contains(array[0])) {
                            taskInOneDay.add(taskEntity);
                        }
                    }

                    schedule2.setList(taskInOneDay);
                    mDataRv.add(schedule2);
                }
            }
            android.os.Message message = handler.obtainMessage();
            message.what = 300;
            message.obj = selectedDate;
            handler.sendMessage(message);
        }
    }

    /**
     * 强制停止RecyclerView的滚动效果
     *
     * @param mRecyclerView
     */
    public static void forceStopRecyclerViewScroll(RecyclerView mRecyclerView) {
        // 模拟一个Touch事件，来停止惯性运动
        MotionEvent mockCancelEvent_i = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
                .uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
        // An ACTION_CANCEL touch event makes the RecyclerView drop its current gesture and stop
        // the fling, so a following scroll or data change starts from rest.
        mRecyclerView.dispatchTouchEvent(mockCancelEvent_i);
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Connects row actions in DayAdapter to server calls; finish and delete run on their own
     * threads and report back through handler codes.
     */
    private class MyTaskOperationListener implements TaskAdapter.OnTaskOperationListener {


        @Override
        public void onTaskFinish(TaskEntity taskEntity) {
            // The dialog is shown before the thread starts and is cancelled by message 2000, 400
            // or 500.
            lodingDiaog.show();
                new Thread(new FinishRunnable(taskEntity)).start();
        }

        @Override
        public void onTaskDel(TaskEntity taskEntity) {
            lodingDiaog.show();
            // Delete leads to message 2001 and then a full reload, or to 400 or 500 on failure.
            new Thread(new DelRunnable(taskEntity)).start();
        }

        @Override
        public void onTaskClick(TaskEntity taskEntity) {//点击跳转到添加备忘录界面
            // Opens the memo editor on an existing task; "isNotAdd" true tells it this is not a
            // new memo.
            Intent intent = new Intent(mContext, AddMemoActivity.class);
            intent.putExtra("SaleBackLog", taskEntity);//传递备忘录
            intent.putExtra("isNotAdd", true);//  isNotAdd  true表示不是新增  false表示新增
            // Request code 1000 is used for this launch.
            startActivityForResult(intent, 1000);
        }
    }

}
