/*
 * Activity that either creates a timed reminder or shows and deletes an existing one; the "id"
 * intent extra picks the mode, with 0 meaning create. In create mode, the alarm time,
 * advance-notice choice and repeat choice are kept in view tags while the user edits them. The
 * participant list keeps a trailing placeholder entry, and getReminder reads the tags and that
 * list, checks them and builds the TimedReminder that the top-right button posts through
 * TimeReminderApi.addReminder. In detail mode getData loads the reminder, setData fills the
 * read-only views and the participant grid, and the same button deletes it after a confirmation
 * dialog. A successful add and any non-null delete response post a MemoMessageEvent on EventBus.
 */
package com.day.likecrm.alarmremind.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.alarmremind.adapter.UserGridAdapter;
import com.day.likecrm.alarmremind.api.TimeReminderApi;
import com.day.likecrm.alarmremind.bean.Person;
import com.day.likecrm.alarmremind.bean.TimedReminder;
import com.day.likecrm.alarmremind.bean.TimedReminderBean;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.CircleImageView;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.memo.activity.MemoMessageEvent;
import com.day.likecrm.memo.entity.Partner;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.record.entity.BaseBean;
import com.day.likecrm.util.DateUtils;
import com.day.likecrm.util.KeyBoardUtil;
import com.day.likecrm.util.SoftKeyBoardListener;
import com.day.likecrm.view.ChangeDatePopwindow;
import com.day.likecrm.view.ChooseTextPopWindow;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class AddAlarmRemindAC extends BaseActivity implements View.OnClickListener {

    private TextView tvAlarmTime;
    private TextView tvAdvanceTime;
    private TextView tvRepeat;
    private EditText etAlarmContent;
    private FrameLayout rootView;
    private RevealLayout topLef;
    private TextView topTitle;
    private RevealLayout topRef;
    private TextView refTitle;
    private ScrollView scrollView1;
    private TextView textView3;
    private TextView tvContentLength;
    private LinearLayout linearReminderCreator;
    private LinearLayout mLinearRemindDetail;
    private TextView tvReminderCreator;
    /**
     * Repeat labels; a label's index is the period value sent to and read from the server (0 to
     * 4), and setData's switch uses the same numbering.
     */
    List<String> repeatListStr = new ArrayList<>();
    List<String> notifyInAdvanceListStr = new ArrayList<>();
    /**
     * Request code checked in onActivityResult for the contact-picker result that replaces the
     * participant grid contents.
     */
    public static final int REQ_ADD_CONTACT = 1001;
    private GridView gvUser;
    UserGridAdapter gvAdapter;
    /**
     * Participants shown in the grid; in create mode the last entry is always a placeholder
     * Partner with id "-1", which getReminder skips when building ids.
     */
    List<Partner> listUser = new ArrayList<>();
    private CircleImageView mSubordinateItemUserHead;
    private ImageView mSubordinateItemIvDel;
    private TextView mSubordinateItemUserName;
    private ShowRoundProcessDialog lodingDiaog;
    Context mContext;
    private View viewTransparent;

    /**
     * Display options for the initiator avatar in detail mode, falling back to the self_head
     * drawable when the URL is empty or loading fails.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.self_head) // resource or
            // drawable
            .showImageOnFail(R.drawable.self_head) // resource or
            // drawable
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
            .preProcessor(null)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片的缩放类型，该方法可以有效减少内存的占用
            .resetViewBeforeLoading(false).build();// 设置图片在下载前是否重置，复位

    /**
     * Reminder returned by getData in detail mode; setData reads every displayed value from it.
     */
    TimedReminder timedReminder;
    /**
     * Reminder id from the intent; 0 selects create mode, any other value selects detail mode and
     * is used for the query and delete calls.
     */
    long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default 0 when the extra is absent, so a plain launch opens the create screen.
        id = getIntent().getLongExtra("id", 0l);
        // initView looks up and uses tvRepeat, tvAdvanceTime, topRef and other views without null
        // checks, so both layouts must define those ids.
        if (id==0) {
            setContentView(R.layout.activity_add_alarmremind);
        }else{
            setContentView(R.layout.activity_alarmremind_detail);
        }
        mContext = this;
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        initView();
    }

    private void initView() {
        rootView = (FrameLayout) findViewById(R.id.root_view);
        topLef = (RevealLayout) findViewById(R.id.top_lef);
        topTitle = (TextView) findViewById(R.id.top_title);
        topRef = (RevealLayout) findViewById(R.id.top_ref);
        refTitle = (TextView) findViewById(R.id.ref_title);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        etAlarmContent = (EditText) findViewById(R.id.et_alarm_content);
        tvAlarmTime = (TextView) findViewById(R.id.tv_alarm_time);
        tvAdvanceTime = (TextView) findViewById(R.id.tv_notify_time);
        tvRepeat = (TextView) findViewById(R.id.tv_repeat);
        textView3 = (TextView) findViewById(R.id.textView3);
        tvContentLength = (TextView) findViewById(R.id.tv_content_length);

        gvUser = (GridView) findViewById(R.id.gv_user);

        linearReminderCreator = (LinearLayout) findViewById(R.id.linear_reminder_creator);
        tvReminderCreator = (TextView) findViewById(R.id.tv_reminder_creator);

        mSubordinateItemUserHead = (CircleImageView) findViewById(R.id.subordinate_item_user_head);
        mSubordinateItemIvDel = (ImageView) findViewById(R.id.subordinate_item_iv_del);
        mSubordinateItemUserName = (TextView) findViewById(R.id.subordinate_item_user_name);

        mLinearRemindDetail = (LinearLayout) findViewById(R.id.linear_remind_detail);


        // Tags hold the selected list index as an Integer; getReminder and the popups cast them
        // back with (Integer), so anything else stored here would throw ClassCastException. Index
        // 0 means "无" / "永不".
        tvRepeat.setTag(0);
        tvAdvanceTime.setTag(0);

        topRef.setOnClickListener(this);

        // Order matters: the index of each label is the advancePeriod value stored with the
        // reminder.
        notifyInAdvanceListStr.add("无");
        notifyInAdvanceListStr.add("30分钟前");
        notifyInAdvanceListStr.add("1小时前");
        notifyInAdvanceListStr.add("1天前（下午6:00）");

        repeatListStr.add("永不");
        repeatListStr.add("每天");
        repeatListStr.add("每周");
        repeatListStr.add("每月");
        repeatListStr.add("每年");

        // Runs in both modes; in detail mode setData later overwrites the label with the loaded
        // time.
        setAlarmTime();

        // Detail mode starts with the detail section and the delete button hidden; getData shows
        // them only after a successful response, so a failed load leaves just the disabled content
        // field.
        if (id!=0) {
            topTitle.setText("提醒详情");
            etAlarmContent.setEnabled(false);
            lodingDiaog = new ShowRoundProcessDialog(mContext);
            refTitle.setBackgroundResource(R.drawable.del_icon);
            mLinearRemindDetail.setVisibility(View.GONE);
            topRef.setVisibility(View.GONE);
            linearReminderCreator.setVisibility(View.VISIBLE);
            getData();
        }else{
            topTitle.setText("新增提醒");
            tvAlarmTime.setOnClickListener(this);
            tvAdvanceTime.setOnClickListener(this);
            tvRepeat.setOnClickListener(this);

            // Create mode pre-selects the logged-in user as a participant, followed by the "-1"
            // placeholder that must stay last.
            listUser.add(getDefaultUser());
            Partner partner = new Partner();
            partner.setId("-1");
            listUser.add(partner);
            gvAdapter = new UserGridAdapter(this);
            gvAdapter.setShowDel(true);
            gvAdapter.setPartnerList(listUser);
            gvUser.setAdapter(gvAdapter);
            gvAdapter.notifyDataSetChanged();
            etAlarmContent.addTextChangedListener(new ContextTextWatcher());
        }

        // Transparent overlay shown only while the soft keyboard is up; tapping it hits the
        // view_transparent case in onClick and closes the keyboard.
        viewTransparent = findViewById(R.id.view_transparent);
        viewTransparent.setOnClickListener(this);

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                viewTransparent.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                viewTransparent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks connectivity first; without a network only a toast is shown and no loading dialog is
     * opened.
     */
    private void getData() {
        if(! NetWorkAvailable.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext,"网络不可用",Toast.LENGTH_SHORT).show();
        } else{
            lodingDiaog.show();
            // Clears the content field before the request so stale text is not shown while
            // loading.
            etAlarmContent.setText("");
            TimeReminderApi.queryReminder(id).execute(this, new GenericsCallback<TimedReminderBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    lodingDiaog.cancel();
                    Toast.makeText(mContext,"网络不给力",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(TimedReminderBean response, int id) {
                    lodingDiaog.cancel();
                    // A null body or null returnData is ignored silently after the dialog closes;
                    // a non-zero returnCode shows the server message instead.
                    if (response !=null && response.getReturnData()!=null){
                        if(0 == response.getReturnCode()) {
                            timedReminder = response.getReturnData();
                            // Detail views and the top button become visible before setData, which
                            // may hide the button again when the viewer is not the initiator.
                            mLinearRemindDetail.setVisibility(View.VISIBLE);
                            topRef.setVisibility(View.VISIBLE);
                            setData(response);
                        }else{
                            ToastUtil.showToast(mContext, response.getReturnMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Any exception here, such as a date parse failure or an out-of-range period or advancePeriod
     * index, is caught and printed, leaving the remaining views unset.
     */
    private void setData(TimedReminderBean response) {
        try {
            etAlarmContent.setText(timedReminder.getContent());
            int period = timedReminder.getPeriod();
            StringBuffer tvAlarmTimeStr = new StringBuffer();
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // actualDate must be in "yyyy-MM-dd HH:mm:ss"; it drives the weekday, day-of-month and
            // time parts of the label.
            DateTime dateTime = new DateTime(sfd.parse(timedReminder.getActualDate()));
            SimpleDateFormat sf24 = new SimpleDateFormat("HH:mm");

            // Builds the time label from the repeat period: for example, a period of 3 and an
            // actualDate of "2020-05-08 09:30:00" give "每月8日 09:30". A period outside 0 to 4
            // leaves the label empty.
            switch (period) {
                case 0:
                    tvAlarmTimeStr.append(TimeUtil.getTime3(timedReminder.getActualDate()));
                    break;
                case 1:
                    tvAlarmTimeStr.append("每天").append(" ").append(sf24.format(dateTime.toDate()));
                    break;
                case 2:
                    tvAlarmTimeStr.append("每周").append(TimeUtil.getWeek(dateTime.getDayOfWeek()))
                            .append(" ").append(sf24.format(dateTime.toDate()));
                    break;
                case 3:
                    tvAlarmTimeStr.append("每月").append(dateTime.getDayOfMonth()).append("日")
                            .append(" ").append(sf24.format(dateTime.toDate()));
                    break;
                case 4:
                    SimpleDateFormat sfd2 = new SimpleDateFormat("MM月dd日 HH:mm");
                    tvAlarmTimeStr.append("每年").append(sfd2.format(dateTime.toDate()));
                    break;
            }
            tvAlarmTime.setText(tvAlarmTimeStr.toString());

            // Both lookups throw IndexOutOfBoundsException for values outside the label lists,
            // which the catch below swallows.
            tvAdvanceTime.setText(notifyInAdvanceListStr.get(timedReminder.getAdvancePeriod()));
            tvRepeat.setText(repeatListStr.get(timedReminder.getPeriod()));

            // In detail mode listUser starts empty (no default user or placeholder was added), so
            // the grid shows exactly the server's participants.
            for (Person p:timedReminder.getPersonList()) {
                Partner pattner = new Partner();
                pattner.setId(p.getPersonId());
                // Server head image paths are relative; basePath from the response is prefixed to
                // form the full URL.
                pattner.setHeadImg(response.getBasePath()+p.getHeadImg());
                pattner.setName(p.getPersonName());
                listUser.add(pattner);
            }
            gvAdapter = new UserGridAdapter(this);
            gvAdapter.setShowDel(false);
            gvAdapter.setPartnerList(listUser);
            gvUser.setAdapter(gvAdapter);
            gvAdapter.notifyDataSetChanged();

            linearReminderCreator.setVisibility(View.VISIBLE);
            // Deletion is offered only to the reminder's initiator, by comparing the stored EMPID
            // with getInitiator().
            String loginEmpId = (String) SharedPreferencesConfig.config(mContext).get("EMPID");
            if (loginEmpId.equals(timedReminder.getInitiator())){
                topRef.setVisibility(View.VISIBLE);
            }else{
                topRef.setVisibility(View.GONE);
            }
            String headImg = timedReminder.getInitiatorHeadImg();
            // Skips the load for a blank URL so the view keeps its layout image.
            if(! StringUtil.isBlank(headImg)) {
                ImageLoader.getInstance().displayImage(timedReminder.getInitiatorHeadImg(),
                        mSubordinateItemUserHead, options);
            }
            mSubordinateItemUserName.setText(timedReminder.getInitiatorName());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取默认添加用户
     */
    private Partner getDefaultUser() {
        // Builds the logged-in user from the saved login values EMPID, LOGINNAME and PICURL.
        Map<String, String> map = SharedPreferencesConfig.config(mContext);
        String name = map.get("LOGINNAME");
        String pic = map.get("PICURL");
        Partner myself = new Partner();
        myself.setId(map.get("EMPID"));
        myself.setHeadImg(pic);
        myself.setName(name);

        return myself;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ref:
                // The same button adds in create mode and deletes in detail mode.
                if (id==0) {
                    // getReminder returns null after it has already told the user what is wrong,
                    // so nothing is sent in that case.
                    TimedReminder timedReminder = getReminder();
                    if (timedReminder != null) {
                        showLoading();
                        TimeReminderApi.addReminder(timedReminder)
                                .execute(mContext, new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtil.showToast(mContext, "加载失败,请检查网络");
                                        cancelLoading();
                                    }

                                    @Override
                                    public void onResponse(BaseBean response, int id) throws Exception {
                                        cancelLoading();
                                        // A null response only closes the loading indicator; on
                                        // return code 0 the list screens are notified through
                                        // EventBus before this screen closes.
                                        if (response != null ) {
                                            if (response.getReturnCode() == 0) {
                                                ToastUtil.showToast(mContext, "添加成功");
                                                EventBus.getDefault().post(new MemoMessageEvent(""));
                                                finish();

                                            } else {
                                                ToastUtil.showToast(mContext, "添加失败");
                                            }
                                        }
                                    }
                                });
                    }
                }else{
                    // The confirmation view is inflated fresh for each click, so each dialog gets
                    // its own view.
                    View viewDel = LayoutInflater.from(mContext).inflate(R.layout.delete_item, null);
                    new AlertDialog.Builder(mContext)
                            .setView(viewDel)
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    lodingDiaog.show();
                                    TimeReminderApi.delReminder(id).execute(mContext,
                                            new GenericsCallback<BaseBean>(new JsonGenericsSerializator()) {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            lodingDiaog.cancel();
                                            Toast.makeText(mContext,"网络不给力",Toast.LENGTH_SHORT).show();

                                        }
                                        @Override
                                        public void onResponse(BaseBean response, int id) throws Exception {
                                            lodingDiaog.cancel();
                                            // Any non-null response shows the server message and
                                            // posts the refresh event, but the screen closes only
                                            // on return code 0.
                                            if (response !=null) {
                                                ToastUtil.showToast(mContext, response.getReturnMessage());
                                                EventBus.getDefault().post(new MemoMessageEvent(""));
                                                if (response.getReturnCode()==0){
                                                    finish();
                                                }
                                            }
                                        }
                                    });
                                }
                            })
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                break;
            case R.id.tv_alarm_time: {
                // The picker is seeded with the default computed from the current time, not with
                // the time already shown in the label.
                ChangeDatePopwindow mChangeBirthDialog = new ChangeDatePopwindow(
                        mContext, "设置提醒时间", getAlarmTime(new DateTime()));
                mChangeBirthDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                mChangeBirthDialog.setBirthdayListener(new ChangeDatePopwindow.OnTimeChangeListener() {
                    @Override
                    public void onClick(DateTime dateTime, String hour, String minute) {
                        // Rebuilds the chosen moment from the picked date plus the parsed hour and
                        // minute strings, so seconds and milliseconds are zero.
                        DateTime dateTime1 = new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), Integer.parseInt(hour), Integer.parseInt(minute));
                        DateTime dateTime2 = new DateTime();
                        StringBuffer stringBuffer = new StringBuffer();
                        // Shows "今天" when the picked date is the current local date, otherwise a
                        // pattern such as "05月08日 周" followed by the weekday from DateUtils.
                        if (dateTime1.toLocalDate().equals(dateTime2.toLocalDate())) {
                            stringBuffer.append("今天");
                        } else {
                            stringBuffer.append(dateTime1.toString("MM月dd日 周" + DateUtils.getWeek(dateTime1.getMillis())));
                        }
                        stringBuffer.append(" ").append(hour).append(":").append(minute);

                        tvAlarmTime.setText(stringBuffer.toString());
                        // Stored as a String of epoch milliseconds, matching setAlarmTime, because
                        // getReminder parses the tag with Long.parseLong(toString()).
                        tvAlarmTime.setTag(String.valueOf(dateTime1.getMillis()));
                    }
                });
                break;
            }
            case R.id.tv_notify_time: {
                final ChooseTextPopWindow dialogNotify = new ChooseTextPopWindow(this, v, "设置提前通知", notifyInAdvanceListStr);
                // Preselects the previously chosen index from the tag, so reopening the popup
                // shows the current choice.
                dialogNotify.setChoosedIndex((Integer) tvAdvanceTime.getTag());
                dialogNotify.setOnItemClickListener(new ChooseTextPopWindow.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        tvAdvanceTime.setText(notifyInAdvanceListStr.get(index));
                        // Keeps the Integer index in the tag; getReminder sends this index as
                        // advancePeriod.
                        tvAdvanceTime.setTag(index);
                        dialogNotify.hide();
                    }
                });
                dialogNotify.show();
                break;
            }
            case R.id.tv_repeat: {
                final ChooseTextPopWindow mRepeatPopWindow = new ChooseTextPopWindow(this, v, "设置重复", repeatListStr);
                mRepeatPopWindow.setChoosedIndex((Integer) tvRepeat.getTag());
                mRepeatPopWindow.setOnItemClickListener(new ChooseTextPopWindow.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        tvRepeat.setText(repeatListStr.get(index));
                        tvRepeat.setTag(index);
                        mRepeatPopWindow.hide();
                    }
                });
                mRepeatPopWindow.show();
                break;
            }
            // Fired by tapping the overlay shown while the keyboard is up.
            case R.id.view_transparent:
                KeyBoardUtil.closeKeybord(this);
                break;
        }
    }

    /**
     * 设置提醒时间显示
     */
    private void setAlarmTime() {
        DateTime dt1 = new DateTime();
        int nowDay = dt1.getDayOfMonth();

        // The default is always on the hour, so appending ":00" below matches it; the hour is not
        // zero-padded, for example "今天 9:00".
        long alarmTime = getAlarmTime(dt1);
        DateTime dt = new DateTime(alarmTime);
        int alarmDay = dt.getDayOfMonth();

        // Compares only the day of month: a default that rolls past midnight, for example from
        // 23:10 to 00:10 the next day, is labelled "明天".
        String timePrefix = nowDay == alarmDay ? "今天" : "明天";
        tvAlarmTime.setTag(String.valueOf(alarmTime));
        StringBuffer strBuf = new StringBuffer(timePrefix);
        strBuf.append(" ").append(dt.getHourOfDay()).append(":").append("00");
        tvAlarmTime.setText(strBuf.toString());
    }

    /**
     * 计算默认提醒时间：取下一个整三小时点，离当前不足20分钟时再顺延三小时
     */
    private long getAlarmTime(DateTime dt) {
        // Seconds and milliseconds of dt are kept, so the result lands on the target hour plus
        // dt's seconds.
        int currentHour = dt.getHourOfDay();
        int minutes = dt.getMinuteOfHour();
        int showHour;
        // Normally the next multiple of three after the current hour; when the next hour is itself
        // a multiple of three and fewer than 20 minutes remain, it moves on three more hours. For
        // example, 8:30 gives 9, 8:45 gives 12, and 10:50 gives 12.
        if (minutes > 40 && (currentHour + 1) % 3 == 0) {
            showHour = ((currentHour + 1) / 3 + 1) * 3;
        } else {
            showHour = (currentHour / 3 + 1) * 3;
        }
        // Hours minus elapsed minutes: at 10:50 the target is 12, so the offset is 2 h minus 50
        // min, which is 70 min. The largest possible offset is 4 h, which fits in int arithmetic.
        long diff = (showHour - currentHour) * 60 * 60 * 1000 - minutes * 60 * 1000;
        // A showHour of 24 (from any time from 21:00 on, or after 20:40) simply adds past
        // midnight, landing on 00:00 the next day.
        long alarmTime = dt.getMillis() + diff;
        return alarmTime;
    }

    private TimedReminder getReminder() {
        String content = etAlarmContent.getText().toString();
        TimedReminder timedReminder;
        // Checks run in order, and the first failure stops the build: blank content, more than 100
        // grid entries, a time in the past, then no participants.
        if (StringUtil.isBlank(content)) {
            ToastUtil.showToast(mContext, "内容不能为空");
            timedReminder = null;
        }else if (listUser.size() > 100) {
            View viewAlert = LayoutInflater.from(mContext).inflate(R.layout.delete_item, null);
            TextView tvInfo = (TextView) viewAlert.findViewById(R.id.itme_tiel);
            tvInfo.setText("提醒对象限制100人，目前添加"+listUser.size()+"人");
            new AlertDialog.Builder(mContext).setView(viewAlert).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            }).show();
            timedReminder = null;
        } else {
            timedReminder = new TimedReminder();
            timedReminder.setContent(content);
            // The tag always holds epoch milliseconds as a String, set either by setAlarmTime or
            // by the date picker.
            long time = Long.parseLong(tvAlarmTime.getTag().toString());
            long currentTime = System.currentTimeMillis();
            // A default or picked time can become past while the screen stays open, so this is
            // checked at submit time.
            if (currentTime > time) {
                View viewAlert = LayoutInflater.from(mContext).inflate(R.layout.delete_item, null);
                TextView tvInfo = (TextView) viewAlert.findViewById(R.id.itme_tiel);
                tvInfo.setText("提醒时间已经过期，请重新设置！");
                new AlertDialog.Builder(mContext).setView(viewAlert).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).show();
                timedReminder = null;

            } else {
                Date date = new Date(time);
                timedReminder.setReminderDate(DateUtils.date2Str(date));
                // Tags hold the list indexes chosen in the popups, sent as the period and
                // advancePeriod codes.
                timedReminder.setPeriod((Integer) tvRepeat.getTag());
                timedReminder.setAdvancePeriod((Integer) tvAdvanceTime.getTag());

                // Joins the ids of every entry except the last placeholder with commas and no
                // trailing comma: [7, 9, "-1"] gives "7,9"; with only the placeholder left the
                // result is "".
                String ids="";
                for (int i = 0; i < listUser.size()-1; i++){
                    ids+=listUser.get(i).getId();
                    if(i!=listUser.size()-2) {
                        ids += ",";
                    }
                }
                timedReminder.setParticipant(ids);
                // An empty participant string cancels the build even though setParticipant already
                // ran on the discarded object.
                if (StringUtil.isBlank(ids)) {
                    ToastUtil.showToast(mContext, "请选择提醒人");
                    timedReminder = null;
                }
            }
        }
        return timedReminder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_ADD_CONTACT:
                // A cancelled or empty result leaves the grid unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    List<Partner> partners = (List<Partner>) data.getSerializableExtra("data");

                    // Replaces the adapter's entries with the returned selection, then re-appends
                    // the "-1" placeholder so it remains the last item.
                    gvAdapter.getPartnerList().clear();
                    gvAdapter.getPartnerList().addAll(partners);
                    Partner pattner = new Partner();
                    pattner.setId("-1");
                    gvAdapter.getPartnerList().add(pattner);
                    gvAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    /**
     * Attached only in create mode; shows the trimmed content length out of 200.
     */
    class ContextTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String contentStr = editable.toString();
            // Counts after trim, so leading and trailing spaces do not show in the counter.
            tvContentLength.setText(contentStr.trim().length() + "/200");
            // Uses one color at exactly 200 trimmed characters and the other color at any other
            // length.
            if (contentStr.trim().length() == 200) {
                tvContentLength.setTextColor(Color.parseColor("#FA565A"));
            } else {
                tvContentLength.setTextColor(Color.parseColor("#373737"));
            }
        }
    }
}
