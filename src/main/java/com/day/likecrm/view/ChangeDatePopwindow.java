/*
 * Builds a full-screen popup with three linked wheels for a date, an hour and a quarter-hour
 * minute, and reports the chosen values through OnTimeChangeListener when the confirm button is
 * tapped. The constructor fills the backing lists with initDate, initHour and initMinute, wraps
 * them in adapters, and puts each wheel on a starting index. Each wheel's change listener copies
 * the centred text into selectDate, selectHour or selectMinute and restyles the item views through
 * setTextviewSize. While the selected date is today, the scroll-end listeners move the hour and
 * minute wheels back to a remembered index when they stop on a time already past.
 */
package com.day.likecrm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.util.DateUtils;
import com.day.likecrm.view.wheelview.OnWheelChangedListener;
import com.day.likecrm.view.wheelview.OnWheelScrollListener;
import com.day.likecrm.view.wheelview.WheelView;
import com.day.likecrm.view.wheelview.adapter.AbstractWheelTextAdapter1;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;

/**
 * 日期时间选择弹窗（日期、小时、分钟）
 */

public class ChangeDatePopwindow extends PopupWindow implements View.OnClickListener {
    /**
     * Date, hour and minute wheels, looked up through the year, month and day ids of the inflated
     * layout.
     */
    private WheelView wvDate, wvHour, wvMinute;
    private TextView btnSure;
    private TextView btnCancel, tv_title;

    private OnTimeChangeListener onTimeChangeListener;
    /**
     * One entry per day for 500 consecutive days starting at defaultTime; index 0 is the day of
     * defaultTime.
     */
    private ArrayList<DateTime> arryDate = new ArrayList<>();
    /**
     * 240 zero-padded hour strings, "00" to "23" repeated ten times, so the wheel can start near
     * the middle and scroll either way.
     */
    private ArrayList<String> arryHour = new ArrayList<String>();
    /**
     * 40 minute strings, "00", "15", "30" and "45" repeated ten times.
     */
    private ArrayList<String> arryMinute = new ArrayList<String>();
    /**
     * Sizes used by setTextviewSize: the item whose text matches the selection gets maxTextSize
     * and every other item minTextSize; both are also passed to the adapters.
     */
    private int maxTextSize = 17;
    private int minTextSize = 16;
    private int defaultHourIndex;//默认的小时索引
    /**
     * Index the hour scroll-end listener returns to when the wheel stops on an hour of today that
     * is already past.
     */
    private int oldHourIndex;//上一个选中的小时索引
    private Context context;
    /**
     * Epoch milliseconds that seed the date list and the starting hour; the minute wheel does not
     * use it.
     */
    private long defaultTime;

    private CalendarTextAdapter mHourAdapter;
    private CalendarTextAdapter mMinutedapter;
    private DateTextAdapter mDateAdapter;
    private DateTime selectDate;//选中的日期
    /**
     * Hour and minute are kept as the two-digit wheel texts, passed unchanged to the listener and
     * parsed with Integer.parseInt only for comparisons.
     */
    private String selectHour;//选中的小时
    private String selectMinute;//选中的分钟


    public ChangeDatePopwindow(final Context context, String title, long defaultTime) {
        super(context);

        this.context = context;
        this.defaultTime = defaultTime;
        final View view = View.inflate(context, R.layout.dialog_myinfo_changebirth, null);
        wvDate = (WheelView) view.findViewById(R.id.wv_birth_year);
        wvHour = (WheelView) view.findViewById(R.id.wv_birth_month);
        wvMinute = (WheelView) view.findViewById(R.id.wv_birth_day);
        btnSure = (TextView) view.findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView) view.findViewById(R.id.btn_myinfo_cancel);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        // height is the top edge of the panel and y the touch position in the root view, so only a
        // release above the panel dismisses; returning true makes the root consume every touch,
        // including those that do not dismiss.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.ly_myinfo_changeaddress_child).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        //设置SelectPicPopupWindow的View
        this.setContentView(view);
        //设置SelectPicPopupWindow弹出窗体的宽和高,应为FILL_PARENT
        this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
        // Filling the window lets the translucent background cover the whole screen and lets the
        // touch listener see taps outside the panel.
        this.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
        //设置SelectPicPopupWindow弹出窗体可点击,允许out可控自选
        this.setFocusable(true);


        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置popwindow的背景为dw 点出透明阴影部分
        this.setBackgroundDrawable(dw);

        //设置SelectPicPopupWindow的View的事件
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);


        //初始化日期
        initDate();
        // The date wheel always starts on index 0, the day of defaultTime.
        mDateAdapter = new DateTextAdapter(context, arryDate, 0, maxTextSize, minTextSize);
        wvDate.setVisibleItems(5);
        wvDate.setViewAdapter(mDateAdapter);
        wvDate.setCurrentItem(0);
        selectDate = arryDate.get(0);

        //初始化小时
        initHour();
        // Only the upper half, indices 120 to 239, is searched; 120 is five whole blocks of 24, so
        // the match is 120 plus the hour, e.g. a default time of 14:xx gives index 134.
        String defaultHour = new DateTime(this.defaultTime).toString("HH");
        for (int i = arryHour.size() / 2; i < arryHour.size(); i++) {//固定显示中间点
            if (defaultHour.equals(arryHour.get(i))) {
                defaultHourIndex = i;
                oldHourIndex = defaultHourIndex;
                break;
            }
        }
        mHourAdapter = new CalendarTextAdapter(context, arryHour, defaultHourIndex, maxTextSize, minTextSize);
        wvHour.setVisibleItems(5);
        wvHour.setViewAdapter(mHourAdapter);
        wvHour.setCurrentItem(defaultHourIndex);
        // selectHour is taken from the list so it has the same two-digit form as later wheel
        // texts.
        selectHour = mHourAdapter.getItemText(defaultHourIndex).toString();

        //初始化分钟
        initMinute();
        // 40 / 2 = 20 is the start of a block of four, so the minute wheel always starts on "00",
        // whatever defaultTime holds.
        mMinutedapter = new CalendarTextAdapter(context, arryMinute, arryMinute.size() / 2, maxTextSize, minTextSize);
        wvMinute.setVisibleItems(5);
        wvMinute.setViewAdapter(mMinutedapter);
        wvMinute.setCurrentItem(arryMinute.size() / 2);
        selectMinute = mMinutedapter.getItemText(arryMinute.size() / 2).toString();

        //日期监听事件
        wvDate.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String curriteItemText = mDateAdapter.getItemText(wheel.getCurrentItem())
                        .toString();
                setTextviewSize(curriteItemText, mDateAdapter);//这个方法就是显示监听数据而已。
                // The DateTime itself is stored, not the label, so the hour and minute rules and
                // the listener get the full value.
                selectDate = (DateTime) mDateAdapter.getItemDateTime(wheel.getCurrentItem());
            }
        });
        //这个动作是滚动结束后触发的
        wvDate.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            // Restyles again when scrolling stops, using the same centred text as the change
            // listener.
            public void onScrollingFinished(WheelView wheel) {
                String curriteItemText = mDateAdapter.getItemText(wheel.getCurrentItem())
                        .toString();
                setTextviewSize(curriteItemText, mDateAdapter);
            }
        });
        wvHour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String curriteItemText = mHourAdapter.getItemText(wheel.getCurrentItem())
                        .toString();
                setTextviewSize(curriteItemText, mHourAdapter);//这个方法就是显示监听数据而已。
                selectHour = curriteItemText;
                DateTime nowDate = new DateTime();
                // The full calendar date is compared, so only the current day is treated as today.
                if (nowDate.toLocalDate().equals(selectDate.toLocalDate())) {
                    int selectHourInt = Integer.parseInt(selectHour);

                    if (selectHourInt < nowDate.getHourOfDay()) {
                        // For a past hour the remembered index is set to the current hour itself,
                        // e.g. 14 at 14:20; index 14 lies in the first block of 24 and holds the
                        // text "14".
                        ChangeDatePopwindow.this.oldHourIndex = nowDate.getHourOfDay();
                    } else {
                        // Otherwise the index just left is remembered, so a later stop on a past
                        // hour goes back to it.
                        ChangeDatePopwindow.this.oldHourIndex = oldValue;
                    }
                }

            }
        });
        wvHour.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String curriteItemText = mHourAdapter.getItemText(wheel.getCurrentItem())
                        .toString();
                setTextviewSize(curriteItemText, mHourAdapter);
                DateTime nowDate = new DateTime();
                // Uses selectHour as stored by the change listener rather than reading the wheel
                // again.
                if (nowDate.toLocalDate().equals(selectDate.toLocalDate())) {
                    int selectHourInt = Integer.parseInt(selectHour);
                    if (selectHourInt < nowDate.getHourOfDay()) {//如果滚动到过去的时间，就滚动到当前时间去
                        // Animates back to oldHourIndex and reads selectHour from that index, so
                        // the reported hour matches what the wheel shows.
                        wvHour.setCurrentItem(oldHourIndex, true);
                        selectHour = mHourAdapter.getItemText(oldHourIndex).toString();

                    }
                }
            }


        });
        wvMinute.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String curriteItemText = mMinutedapter.getItemText(wheel.getCurrentItem())
                        .toString();
                setTextviewSize(curriteItemText, mMinutedapter);//这个方法就是显示监听数据而已。
                selectMinute = curriteItemText;
                DateTime nowDate = new DateTime();
                // Minutes are checked only when the current hour is at or after the selected hour.
                // The same full-date comparison applies as in the hour listener.
                if (nowDate.toLocalDate().equals(selectDate.toLocalDate()) && nowDate
                        .getHourOfDay() >= Integer.parseInt(selectHour)) {

                    int selectMinuteInt = Integer.parseInt(selectMinute);
                    // oldMinuteIndex records the previous position only when it is not a past
                    // minute, so the scroll listener can return to it.
                    if (Integer.parseInt(mMinutedapter.getItemText(oldValue).toString()) >= nowDate.getMinuteOfHour()) {
                        oldMinuteIndex = oldValue;
                    }
                    if (selectMinuteInt < nowDate.getMinuteOfHour()) {
                    }

                }
            }
        });
        wvMinute.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String curriteItemText = mMinutedapter.getItemText(wheel.getCurrentItem())
                        .toString();
                setTextviewSize(curriteItemText, mMinutedapter);
                DateTime nowDate = new DateTime();
                if (nowDate.toLocalDate().equals(selectDate.toLocalDate()) && nowDate
                        .getHourOfDay() >= Integer.parseInt(selectHour)) {
                    int selectMinuteInt = Integer.parseInt(selectMinute);
                    if (selectMinuteInt < nowDate.getMinuteOfHour()) {
                        // Example: at 10:20 today with hour "10", stopping on "15" (15 < 20)
                        // scrolls back; oldMinuteIndex is 0, text "00", until the change listener
                        // records another index.
                        wvMinute.setCurrentItem(oldMinuteIndex, true);
                        selectMinute = mMinutedapter.getItemText(oldMinuteIndex).toString();
                    }
                }
            }
        });
    }


    /**
     * Each entry keeps defaultTime's time of day, because plusDays changes only the date; each
     * call appends 500 entries, as the list is not cleared first.
     */
    public void initDate() {
        DateTime dateTime = new DateTime(defaultTime);
        for (int i = 0; i < 500; i++) {
            arryDate.add(dateTime.plusDays(i));
        }

    }

    public void initHour() {
        arryHour.clear();
        // Zero padding makes each text equal to DateTime.toString("HH"), which the starting-hour
        // search compares against.
        for (int j = 0; j < 10; j++) {
            for (int i = 0; i <= 23; i++) {
                if (i < 10)
                    arryHour.add("0" + i);
                else
                    arryHour.add(String.valueOf(i));
            }
        }
    }

    private int oldMinuteIndex;//上一个选中项的索引

    /**
     * Only these four minute values can be chosen.
     */
    public void initMinute() {
        arryMinute.clear();
        for (int j = 0; j < 10; j++) {
            arryMinute.add("00");
            arryMinute.add("15");
            arryMinute.add("30");
            arryMinute.add("45");
        }
    }


    /**
     * String-list adapter for the hour and minute wheels; item views come from item_birth_year and
     * the text goes into tempValue.
     */
    private class CalendarTextAdapter extends AbstractWheelTextAdapter1 {
        ArrayList<String> list;

        protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem,
                int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize,
                    minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index) + "";
        }
    }

    /**
     * Date-wheel adapter that keeps DateTime objects, so the listener reads the selected date
     * directly instead of parsing its label.
     */
    private class DateTextAdapter extends AbstractWheelTextAdapter1 {
        ArrayList<DateTime> list;

        protected DateTextAdapter(Context context, ArrayList<DateTime> list, int currentItem,
                int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize,
                    minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        protected DateTime getItemDateTime(int index) {
            return list.get(index);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            DateTime dateTime = list.get(index);
            // Index 0 is always labelled 今天 (today); other rows use month and day plus 周 and the
            // weekday text from DateUtils.getWeek, and the Chinese characters, not being Joda
            // pattern letters, are copied literally.
            String time = index == 0 ? "今天" : dateTime.toString("MM月dd日 周" + DateUtils.getWeek(dateTime.getMillis()));
            return time;
        }
    }

    public void setBirthdayListener(OnTimeChangeListener onTimeChangeListener) {
        this.onTimeChangeListener = onTimeChangeListener;
    }

    /**
     * Confirm passes the current selection to the listener if one is set; every click, confirm or
     * cancel, ends with dismiss.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            if (onTimeChangeListener != null) {
                onTimeChangeListener.onClick(selectDate, selectHour, selectMinute);
            }
        } else if (v == btnSure) {
        } else {
            dismiss();
        }
        dismiss();
    }

    public void setTextviewSize(String curriteItemText, AbstractWheelTextAdapter1 adapter) {
        // The views come from the base adapter's getTestViews and each is cast to TextView.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();

        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            // Matching is by text, not position: minute texts repeat every four entries, so with
            // five visible items two of them can carry the selected text and both get the large
            // size.
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
                textvew.setTextColor(Color.parseColor("#373737"));
            } else {
                textvew.setTextSize(minTextSize);
                textvew.setTextColor(Color.parseColor("#999999"));
            }
        }

    }

    /**
     * Receives the selected DateTime, which carries defaultTime's time of day, and the hour and
     * minute as two-digit strings.
     */
    public interface OnTimeChangeListener {
        void onClick(DateTime date, String hour, String minute);
    }

    public String getYear() {
        Calendar c = Calendar.getInstance();
        return "" + c.get(Calendar.YEAR);
    }

    public String getMonth() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added; January yields "1", without zero padding.
        return "" + (c.get(Calendar.MONTH) + 1);
    }

    public String getDay() {
        Calendar c = Calendar.getInstance();
        return "" + c.get(Calendar.DATE);
    }


}
