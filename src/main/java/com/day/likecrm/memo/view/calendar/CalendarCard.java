/*
 * Shows a Monday-first calendar grid in one of two modes: a whole month padded with days from the
 * neighbouring months, or a fixed two-week strip. Each day also gets the tasks from
 * allTaskEntities whose start time contains that day's date string. mCurrentCal is the shared
 * anchor. Navigation methods move it, then a builder (getGvListData, getGvListWeekData or
 * getFirstWeekData) turns it into CalendarItem lists for CalendarGridViewAdapter and sets mIndex
 * to the anchor's position, and the change listener receives both. Touches pass through
 * onInterceptTouchEvent to a GestureDetector whose horizontal flings page and whose vertical
 * flings switch mode. Call setAllTaskEntities before building, since task lists are copied into
 * items only when they are built or in refreshData.
 */
package com.day.likecrm.memo.view.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.dao.Dao;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.memo.entity.TaskEntity;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class CalendarCard extends LinearLayout {
	private Context mContext;
	private CalendarGridViewAdapter mGridViewAdapter;
	private GridWithoutScrollView mGv;

	//有默认值的属性
	private int mWeekTextStyle;
	private int mTodayTextStyle;
	private int mDayTextStyle;
	private int mNotCurrentTextStyle;
	private int mDaySelector;

	/**
	 * Only vertical flings and setState change this; horizontal flings read it to choose month
	 * paging or two-week paging.
	 */
	private int state = 0;  //0:月模式 1：周模式

	private GestureDetector mDetector;

	/**
	 * Anchor date for every builder; getmCurrentCal hands out this same object, not a copy.
	 */
	private Calendar mCurrentCal = Calendar.getInstance();
	private OnCalendarChangeListener mOnCalendarChangeListener;
	private CalendarGridViewAdapter.OnDaySelectListener mOnDaySelectListener;
	/**
	 * Position of mCurrentCal in the adapter's current list, set by the builders and passed with
	 * every onCalendarChange.
	 */
	private int mIndex = 0;

	/**
	 * Direction of the last two-week paging: true builds the fourteen days ending the day before
	 * the anchor, false builds fourteen days starting at the anchor.
	 */
	private boolean isBefore;

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Horizontal wins when its speed exceeds 0.8 times the vertical speed: vx -900 and
				// vy 1000 give 900 > 800, so it pages forward.
				if(Math.abs(velocityX)>Math.abs(velocityY)*0.8){
					// Positive x velocity means the finger moved right, which shows earlier dates.
					if (velocityX > 0) {
						if (state == 0) {
							toBeforeMonth();
						} else {
							toBeforeWeek();
						}
					} else {
						if (state == 0) {
							toAfterMonth();
						} else {
							toAfterWeek();
						}
					}
				}else{
					// A downward fling only notifies onScrollDown and marks month mode; the grid
					// itself is not rebuilt here.
					if(velocityY>0){//下
						if(onScrollDown!=null){
							onScrollDown.onDown();
						}
						state = 0;
					}else{//上
						// An upward fling rebuilds the two-week strip around mCurrentCal and then
						// marks week mode.
						changeWeekMode();
						state = 1;
					}
				}
				return true;
			}
		});
		isBefore=false;
		mContext = context;
		// init only inflates and wires the grid and builds no day data, which matters because
		// allTaskEntities is not assigned until below.
		init(attrs);
		userId = (String) SharedPreferencesConfig.config(context).get(InterfaceConfig.USERID);
		// Starts empty so builds before setAllTaskEntities give days with no tasks.
		allTaskEntities = new  ArrayList<TaskEntity>();
	}

	public CalendarCard(Context context) {
		this(context, null);
	}

	private void init(AttributeSet attrs) {
		if (attrs != null) {
			// Indices 0 to 4 read the selector and text styles from TlCalendar; each falls back to
			// the same default used when no attributes are given.
			TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.TlCalendar);
			mWeekTextStyle = array.getResourceId(4, R.style.textView_sp14_grey_bg_bold);
			mTodayTextStyle = array.getResourceId(3, R.style.textView_sp14_green);
			mNotCurrentTextStyle = array.getResourceId(2, R.style.textView_14_grey_light);
			mDayTextStyle = array.getResourceId(1, R.style.textView_sp14_white);
			mDaySelector = array.getResourceId(0, R.drawable.tl_widget_calendar_item_common_selector);

			array.recycle();
		} else {
			mWeekTextStyle = R.style.textView_sp14_grey_bg_bold;
			mTodayTextStyle = R.style.textView_sp14_green;
			mNotCurrentTextStyle = R.style.textView_14_grey_light;
			mDayTextStyle = R.style.textView_sp14_white;
			mDaySelector = R.drawable.tl_widget_calendar_item_common_selector;
		}
		//加载布局
		View view = LayoutInflater.from(mContext).inflate(R.layout.widget_calendar_card, this, true);

		//初始化单个日历卡片
		LinearLayout weekdays = (LinearLayout) view.findViewById(R.id.widget_calendar_card_weekdays);
		// Only TextView children of the header row get the weekday style.
		for (int i = 0; i < weekdays.getChildCount(); i++) {
			View v = weekdays.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextAppearance(mContext, mWeekTextStyle);
			}
		}

		mGv = (GridWithoutScrollView) view.findViewById(R.id.widget_calendar_card_gv);
		mGridViewAdapter = new CalendarGridViewAdapter(mContext);
		mGv.setAdapter(mGridViewAdapter);
		mGridViewAdapter.initStyle(mTodayTextStyle, mNotCurrentTextStyle, mDayTextStyle, mDaySelector);
		
		mGridViewAdapter.setGridViewOnDaySelectListener(new CalendarGridViewAdapter.OnDaySelectListener() {
			@Override
			public void onDaySelectListener(Calendar day, int index) {
				// The anchor is a copy, so later arithmetic on mCurrentCal does not shift the
				// tapped cell's date.
				mCurrentCal = (Calendar) day.clone();
				if (mOnDaySelectListener != null) {
					mOnDaySelectListener.onDaySelectListener(day, index);
				}
			}
		});
	}

	/**
	 * 设置当前日期和日历卡片的默认选中日期
	 * @param calendar
	 * @return void
	 */
	public void selectCurrentCalendar(Calendar calendar) {
			// Whatever the mode, this shows the two-week strip that starts on Monday of the given
			// date's week.
			mCurrentCal = (Calendar) calendar.clone();
			// getFirstDayOfWeek gives the offset from Monday: a Wednesday gives 2, so the strip
			// holds two earlier days and then twelve days from the date.
			mGridViewAdapter.setDatas(getFirstWeekData(getFirstDayOfWeek(mCurrentCal)));
			mGridViewAdapter.notifyDataSetChanged();
			mGridViewAdapter.setSelectedDate(mCurrentCal);
			if (mOnCalendarChangeListener != null) {
				mOnCalendarChangeListener.onCalendarChange(mCurrentCal, mIndex);
			}
	}

	/**
	 * 跳转到某一天
	 * @param calendar
	 * @return void
	 */
	public void selectCalendar(Calendar calendar) {
		// Only the anchor and the highlight change; the shown items are not rebuilt.
		mCurrentCal = (Calendar) calendar.clone();
		mGridViewAdapter.setSelectedDate(calendar);
	}

	/**
	 * 跳转到某一天
	 * @param day
	 * @return void
	 */
	public void selectCalendarByIndex(int day) {
		// day is an index into the adapter's current list, not a day of the month, so it must be
		// below the list size.
		Calendar data = mGridViewAdapter.getItem(day).calendar;
		mCurrentCal = (Calendar) data.clone();
		mGridViewAdapter.setSelectedDate(data);
	}

	/**
	 * 切换到上月
	 * @return void
	 */
	public void toBeforeMonth() {
		// Calendar.add clamps the day, so from 31 March the anchor becomes 28 or 29 February, and
		// that date is then selected.
		mCurrentCal.add(Calendar.MONTH, -1);
		notifyDataChanged();//mCurrentDate处理过，才能刷新数据
	}

	/**
	 * 切换到下月
	 * @return void
	 */
	public void toAfterMonth() {
		mCurrentCal.add(Calendar.MONTH, 1);
		notifyDataChanged();
	}

	/**
	 * 切换到上周
	 * @return void
	 */
	public void toBeforeWeek() {
		// Must be set before notifyWeekDataChanged, which reads it both to build the days before
		// the anchor and to reselect.
		isBefore=true;
		// The first shown day becomes the anchor, so the new strip is the fourteen days ending the
		// day before it.
		mCurrentCal = mGridViewAdapter.getItem(0).calendar;
		notifyWeekDataChanged();//mCurrentDate处理过，才能刷新数据
	}

	/**
	 * 切换到下周
	 * @return void
	 */
	public void toAfterWeek() {
		isBefore=false;
		// Item 13 is the last shown day; a copy of it moved one day on starts the new range.
		mCurrentCal = (Calendar) mGridViewAdapter.getItem(13).calendar.clone();
		mCurrentCal.add(Calendar.DAY_OF_MONTH, 1);
		notifyWeekDataChanged();
	}

	/**
	 * {@link #state} 1:周模式   0:月模式
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	private float mDx;
	private float mDy;
	/**
	 * Pixel thresholds for taking a drag away from the grid cells.
	 */
	private static final int MIN_MOVE_X=20;//left right
	private static final int MIN_MOVE_Y=30;//top bottom
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is the reference for the move thresholds below.
			mDx=ev.getX();
			mDy=ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float myx = ev.getX();
			float myy = ev.getY();
			// Past 20 px sideways or 30 px vertically the gesture goes to onTouchEvent and the
			// detector; smaller moves stay as taps on the cells.
			if(Math.abs(myx-mDx)>MIN_MOVE_X || Math.abs(myy-mDy)> MIN_MOVE_Y){
				//防止水平滑动不上时滑动事件在父控件
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 
	 * @return 返回的日历数据，是当前月的数据
	 */
	public List<CalendarItem> getGvDataByYearAndMonth() {
		//获取当前月在周几
		int firstSpace = getFirstDayOfSpaceCount(mCurrentCal);
		//获取当前月的最后一天在周几
		int lastSpace = getLastDayOfSpaceCount(mCurrentCal);
		//获取当前月天数
		int dayNumInMonth = getDayNumInMonth(mCurrentCal);
		// The cell count is always whole weeks: a 30-day month starting on Wednesday gives 2 + 30
		// + 3 = 35.
		return getGvListData(firstSpace, lastSpace, dayNumInMonth);
	}

	private void notifyDataChanged() {

		// Data first, then selection, then redraw, so the selection applies to the new list; the
		// listener gets the mIndex set during the build.
		mGridViewAdapter.setDatas(getGvDataByYearAndMonth());
		mGridViewAdapter.setSelectedDate(mCurrentCal);
		mGridViewAdapter.notifyDataSetChanged();
		if (mOnCalendarChangeListener != null) {
			mOnCalendarChangeListener.onCalendarChange(mCurrentCal, mIndex);
		}
	}

	private void performAnim() {
		// Fades the grid in from transparent over 150 ms.
		ObjectAnimator.ofFloat(mGv, "alpha", 0.0f, 1f).setDuration(150).start();
	}

	/**
	 * 获取GridView数据
	 * @param firstSpace
	 * @param lastSpace
	 * @param daysOfMonth
	 * @return
	 */
	private List<CalendarItem> getGvListData(int firstSpace, int lastSpace, int daysOfMonth) {
		List<CalendarItem> calendars = new ArrayList<CalendarItem>();

		Calendar currentDate = (Calendar) mCurrentCal.clone();
		// Moving to day 1 before shifting months avoids clamping, so the neighbouring months are
		// read correctly even from the 31st.
		currentDate.set(Calendar.DAY_OF_MONTH, 1);
		Dao dao = Dao.getInstance(mContext);
		for (int i = 0; i < firstSpace; i++) {
			CalendarItem calendarItem =new CalendarItem();

			Calendar calendar = (Calendar) currentDate.clone();
			calendar.add(Calendar.MONTH, -1);
			int dayNum = getDayNumInMonth(calendar);
			// Leading cells are the last firstSpace days of the previous month: firstSpace 3 with
			// a 31-day previous month gives days 29, 30 and 31.
			calendar.set(Calendar.DAY_OF_MONTH, dayNum - firstSpace + i + 1);
			calendarItem.calendar = calendar;
			calendarItem.isToday = TimeUtil.isToday(calendar.getTimeInMillis());
			calendarItem.isYesterday = TimeUtil.isYesterday(calendar.getTimeInMillis());
			calendarItem.isTomorrow = TimeUtil.isTomorrow(calendar.getTimeInMillis());
			calendarItem.isNextDay = TimeUtil.isNextDay(calendar.getTimeInMillis());
			// monthPos is 1 for previous-month padding, 0 for in-month days and 2 for next-month
			// padding, so the adapter can tell them apart.
			calendarItem.monthPos = 1;
			calendarItem.saleBackLobList = getSaleBackLog(dao, calendar);

			calendars.add(calendarItem);
			if (TimeUtil.isSameDay(calendar, mCurrentCal)) {
				mIndex = i;
			}
		}
		for (int j = 0; j < daysOfMonth; j++) {
			CalendarItem calendarItem =new CalendarItem();

			Calendar calendar = (Calendar) currentDate.clone();
			calendar.set(Calendar.DAY_OF_MONTH, j + 1);
			calendarItem.calendar = calendar;
			calendarItem.isToday = TimeUtil.isToday(calendar.getTimeInMillis());
			calendarItem.isYesterday = TimeUtil.isYesterday(calendar.getTimeInMillis());
			calendarItem.isTomorrow = TimeUtil.isTomorrow(calendar.getTimeInMillis());
			calendarItem.isNextDay = TimeUtil.isNextDay(calendar.getTimeInMillis());
			calendarItem.monthPos = 0;
			calendarItem.saleBackLobList = getSaleBackLog(dao, calendar);

			calendars.add(calendarItem);
			if (TimeUtil.isSameDay(calendar, mCurrentCal)) {
				// Example: anchor on the 10th with firstSpace 2 gives mIndex 11.
				mIndex = firstSpace + j;
			}
		}
		// Trailing cells are days 1 to lastSpace of the next month.
		for (int k = 0; k < lastSpace; k++) {
			CalendarItem calendarItem =new CalendarItem();
			Calendar calendar = (Calendar) currentDate.clone();
			calendar.add(Calendar.MONTH, 1);
			calendar.set(Calendar.DAY_OF_MONTH, k + 1);
			calendarItem.calendar = calendar;
			calendarItem.isToday = TimeUtil.isToday(calendar.getTimeInMillis());
			calendarItem.isYesterday = TimeUtil.isYesterday(calendar.getTimeInMillis());
			calendarItem.isTomorrow = TimeUtil.isTomorrow(calendar.getTimeInMillis());
			calendarItem.isNextDay = TimeUtil.isNextDay(calendar.getTimeInMillis());
			calendarItem.monthPos = 2;
			calendars.add(calendarItem);
		}
		// The single Dao instance is closed once, after every item is built.
		dao.closeDataBase();
		return calendars;
	}

	public void setOnCalendarChangeListener(OnCalendarChangeListener onCalendarChangeListener) {
		this.mOnCalendarChangeListener = onCalendarChangeListener;
	}


	/**
	 * @return 获取当前选择的日期
	 */
	public Calendar getSelectedDate() {
		// Comes from the adapter, so it can differ from mCurrentCal after selectCalendar or a tap.
		return mGridViewAdapter.getSelecterDate();
	}

	/**
	 * 获取当前月在周几
	 * @param calendar
	 * @return
	 */
	private static int getFirstDayOfSpaceCount(Calendar calendar) {
		Calendar calendar_temp = (Calendar) calendar.clone();
		calendar_temp.set(Calendar.DAY_OF_MONTH, 1);
		int firstDay = calendar_temp.get(Calendar.DAY_OF_WEEK);
		// Offset of the month's first day from Monday, which is the number of leading padding
		// cells.
		int space = weekToSpaceCount(firstDay);
		return space;
	}

	/**
	 * 获取mCurrentCal当前月的最后一天在周几
	 * @param calendar
	 * @return 
	 */
	private static int getLastDayOfSpaceCount(Calendar calendar) {
		Calendar calendar_temp = (Calendar) calendar.clone();
		calendar_temp.set(Calendar.DAY_OF_MONTH, getDayNumInMonth(calendar));
		int lastDay = calendar_temp.get(Calendar.DAY_OF_WEEK);
		// Trailing padding fills the rest of the last row: a last day on Wednesday gives 6 - 2 = 4
		// cells, and on Sunday it gives 0.
		int space = 6-weekToSpaceCount(lastDay);
		
		return space;
	}

	private static int weekToSpaceCount(int week) {
		int space = 0;
		// Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) to a Monday-based offset: Monday 2
		// gives 0, Saturday 7 gives 5, Sunday 1 gives 6.
		space = (week - 2 + 7) % 7;
		return space;
	}

	/**
	 * 月的天数，28或29或30或31
	 * @param calendar
	 * @return
	 */
	private static int getDayNumInMonth(Calendar calendar) {
		// The actual maximum follows the calendar's year, so February gives 29 in leap years.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public interface OnCalendarChangeListener {
		void onCalendarChange(Calendar date, int index);
	}

	//==================================根据周展示日历=========================================================

	public void setOnDaySelectListener(CalendarGridViewAdapter.OnDaySelectListener onDaySelectListener) {
		this.mOnDaySelectListener = onDaySelectListener;
	}

	public void changeWeekMode() {
		// Rebuilds to two weeks from Monday of the anchor's week; mIndex becomes the anchor's
		// weekday offset.
		mGridViewAdapter.setDatas(getFirstWeekData(getFirstDayOfWeek(mCurrentCal)));
		mGridViewAdapter.setSelectedDate(mCurrentCal);
		mGridViewAdapter.notifyDataSetChanged();
		if (mOnCalendarChangeListener != null) {
			mOnCalendarChangeListener.onCalendarChange(mCurrentCal, mIndex);
		}
	}

	public void notifyWeekDataChanged() {
		mGridViewAdapter.setDatas(getGvListWeekData(14));
		if (isBefore) {
			// When paging back, the anchor moves to the last new day, the day just before the
			// strip that was left, which matches mIndex 13.
			mCurrentCal =  mGridViewAdapter.getDatas().get(13).calendar;
			mGridViewAdapter.setSelectedDate(mCurrentCal);
		} else {
			mGridViewAdapter.setSelectedDate(mCurrentCal);
		}
		mGridViewAdapter.notifyDataSetChanged();
		if (mOnCalendarChangeListener != null) {
			mOnCalendarChangeListener.onCalendarChange(mCurrentCal, mIndex);
		}
	}

	private List<CalendarItem> getGvListWeekData(int daysOfMonth) {
		List<CalendarItem> calendars = new ArrayList<CalendarItem>();
		Calendar currentDate = (Calendar) mCurrentCal.clone();

		Dao dao = Dao.getInstance(mContext);
		if (isBefore) {
			mIndex = 13;
			for (int j = 0; j < daysOfMonth; j++) {
				CalendarItem calendarItem =new CalendarItem();

				Calendar calendar = (Calendar) currentDate.clone();
				// For j from 0 to 13, the offset -14 + j gives the days from anchor - 14 to anchor
				// - 1.
				calendar.add(Calendar.DAY_OF_MONTH, -daysOfMonth + j);
				calendarItem.calendar = calendar;
				calendarItem.isToday = TimeUtil.isToday(calendar.getTimeInMillis());
				calendarItem.isYesterday = TimeUtil.isYesterday(calendar.getTimeInMillis());
				calendarItem.isTomorrow = TimeUtil.isTomorrow(calendar.getTimeInMillis());
				calendarItem.isNextDay = TimeUtil.isNextDay(calendar.getTimeInMillis());
				calendarItem.monthPos = 0;
				calendarItem.saleBackLobList = getSaleBackLog(dao, calendar);
				calendars.add(calendarItem);
			}
		} else {
			mIndex = 0;
			for (int j = 0; j < daysOfMonth; j++) {
				CalendarItem calendarItem =new CalendarItem();

				Calendar calendar = (Calendar) currentDate.clone();
				// Paging forward starts at the anchor itself, so it sits at index 0.
				calendar.add(Calendar.DAY_OF_MONTH, j);
				calendarItem.calendar = calendar;
				calendarItem.isToday = TimeUtil.isToday(calendar.getTimeInMillis());
				calendarItem.isYesterday = TimeUtil.isYesterday(calendar.getTimeInMillis());
				calendarItem.isTomorrow = TimeUtil.isTomorrow(calendar.getTimeInMillis());
				calendarItem.isNextDay = TimeUtil.isNextDay(calendar.getTimeInMillis());
				calendarItem.monthPos = 0;
				calendarItem.saleBackLobList = getSaleBackLog(dao, calendar);

				calendars.add(calendarItem);
			}
		}
		dao.closeDataBase();
		return calendars;
	}

	private List<CalendarItem> getFirstWeekData(int daysOfWeek) {
		List<CalendarItem> calendars = new ArrayList<CalendarItem>();
		Calendar currentDate = (Calendar) mCurrentCal.clone();

		Dao dao = Dao.getInstance(mContext);
		// The anchor's cell comes right after the daysOfWeek days before it.
		mIndex = daysOfWeek;
		for (int i = 0; i < daysOfWeek; i++) {
			CalendarItem calendarItem =new CalendarItem();

			Calendar calendar = (Calendar) currentDate.clone();
			// Offsets -daysOfWeek to -1 fill from Monday up to the day before the anchor.
			calendar.add(Calendar.DAY_OF_MONTH, -daysOfWeek + i);
			calendarItem.calendar = calendar;
			calendarItem.isToday = TimeUtil.isToday(calendar.getTimeInMillis());
			calendarItem.isYesterday = TimeUtil.isYesterday(calendar.getTimeInMillis());
			calendarItem.isTomorrow = TimeUtil.isTomorrow(calendar.getTimeInMillis());
			calendarItem.isNextDay = TimeUtil.isNextDay(calendar.getTimeInMillis());
			calendarItem.monthPos = 0;
			calendarItem.saleBackLobList = getSaleBackLog(dao, calendar);

			calendars.add(calendarItem);
		}
		// The remaining cells start at the anchor and keep the total at fourteen.
		int next = 14-daysOfWeek;
		for (int j = 0; j < next; j++) {
			CalendarItem calendarItem =new CalendarItem();

			Calendar calendar = (Calendar) currentDate.clone();
			calendar.add(Calendar.DAY_OF_MONTH, j);
			calendarItem.calendar = calendar;
			calendarItem.isToday = TimeUtil.isToday(calendar.getTimeInMillis());
			calendarItem.isYesterday = TimeUtil.isYesterday(calendar.getTimeInMillis());
			calendarItem.isTomorrow = TimeUtil.isTomorrow(calendar.getTimeInMillis());
			calendarItem.isNextDay = TimeUtil.isNextDay(calendar.getTimeInMillis());
			calendarItem.monthPos = 0;
			calendarItem.saleBackLobList = getSaleBackLog(dao, calendar);
			calendars.add(calendarItem);
		}
		dao.closeDataBase();
		return calendars;
	}

	/**
	 * Changing the returned object moves the anchor used by the next build.
	 */
	public Calendar getmCurrentCal() {
		return mCurrentCal;
	}

	/**
	 * 展示的数据 获得月数据
	 * @return
	 */
	public List<CalendarItem> getShowDataList() {
		return mGridViewAdapter.getDatas();
	}

	/**
	 * 获取当前模式 0月模式， 1周模式
	 * @return
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 在CalendarItem数据上增加
	 * @param flg true -1  false +1
	 */
	public void changeData(boolean flg) {
		isBefore=flg;
		// In month mode the same month is rebuilt and flg only sets the direction for later week
		// paging.
		if (state == 0) {
			notifyDataChanged();
		} else {
			if (!flg) {
				// Moving forward starts at the day after the last shown item, as toAfterWeek does,
				// before the strip is rebuilt.
				mCurrentCal = mGridViewAdapter.getItem(13).calendar;
				mCurrentCal.add(Calendar.DAY_OF_MONTH, 1);
			}
			notifyWeekDataChanged();
		}
	}
	
	private List<TaskEntity> getSaleBackLog(Dao dao, Calendar calendar){
		List<TaskEntity> list = new ArrayList<TaskEntity>();
		// A task matches when its start-time string contains this day's date string, so its time
		// part plays no role.
		String yyyymmdd = StringUtil.dateStr(calendar.getTime());
		for(TaskEntity bean:allTaskEntities){
			if(bean.getStartTime().contains(yyyymmdd))
				list.add(bean);
		}
		return list;
	}

	public int getSelectedIndex() {
		return mGridViewAdapter.selectedIndex;
	}

	public void backToToday() {
		// Jumps to now and shows the two-week strip from this week's Monday whatever the mode,
		// notifying the listener with the new mIndex.
		mCurrentCal = Calendar.getInstance();
		mGridViewAdapter.setDatas(getFirstWeekData(getFirstDayOfWeek(mCurrentCal)));
		mGridViewAdapter.setSelectedDate(mCurrentCal);
		if (mOnCalendarChangeListener != null) {
			mOnCalendarChangeListener.onCalendarChange(mCurrentCal, mIndex);
		}
	}

	public void refreshData() {
		Dao dao = Dao.getInstance(mContext);
		// Only each shown item's task list is recomputed from allTaskEntities; dates and selection
		// stay as they are.
		for (CalendarItem cal : mGridViewAdapter.getDatas()) {
			cal.saleBackLobList = getSaleBackLog(dao, cal.calendar);
		}
		dao.closeDataBase();
		mGridViewAdapter.notifyDataSetChanged();
	}
	
	/**************************综合**********************************/
	private List<TaskEntity> allTaskEntities;
	private String userId;
	public void setAllTaskEntities(List<TaskEntity> taskEntities) {
		// Keeps the given list itself; shown cells keep their old task lists until refreshData or
		// a rebuild.
		this.allTaskEntities = taskEntities;
	}
	private static int getFirstDayOfWeek(Calendar calendar) {
		// Unlike getFirstDayOfSpaceCount, this uses the given day itself rather than the first of
		// its month.
		Calendar calendar_temp = (Calendar) calendar.clone();
		int firstDay = calendar_temp.get(Calendar.DAY_OF_WEEK);
		int space = weekToSpaceCount(firstDay);
		return space;
	}
	
	/**
	 * Called when a downward fling returns the card to month mode.
	 */
	OnScrollDown onScrollDown;
	public void setOnScrollDown(OnScrollDown onScrollDown){
		this.onScrollDown=onScrollDown;
	}
	
	public interface OnScrollDown{
		void onDown();
	}
}
