/*
 * The selection is held as a Calendar, and selectedIndex is recomputed from it whenever the data
 * or the selected date changes. Cells are plain TextViews built in code, styled from the values
 * given to initStyle, which should be called before the first draw. The selected cell is marked
 * through setSelected so the selector drawable can show it.
 */
package com.day.likecrm.memo.view.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The day cells of the calendar card: one cell per CalendarItem, showing the day of the month
 * (a dot under it when the day has tasks) in the style that fits today, the shown month or
 * another month. Tapping a cell selects that day and tells the OnDaySelectListener.
 */
public class CalendarGridViewAdapter extends BaseAdapter {

	public interface OnDaySelectListener {
		void onDaySelectListener(Calendar day, int index);
	}

	private Context mContext;
	private List<CalendarItem> mDatas = new ArrayList<CalendarItem>();
	private Calendar mSelectedDate;
	/** Position of the selected day in the shown data, -1 when it is not shown. */
	public int selectedIndex = -1;
	private OnDaySelectListener mOnDaySelectListener;
	private int mTodayTextStyle;
	private int mNotCurrentTextStyle;
	private int mDayTextStyle;
	private int mDaySelector;

	public CalendarGridViewAdapter(Context context) {
		mContext = context;
	}

	public void initStyle(int todayTextStyle, int notCurrentTextStyle, int dayTextStyle, int daySelector) {
		mTodayTextStyle = todayTextStyle;
		mNotCurrentTextStyle = notCurrentTextStyle;
		mDayTextStyle = dayTextStyle;
		mDaySelector = daySelector;
	}

	public void setGridViewOnDaySelectListener(OnDaySelectListener onDaySelectListener) {
		mOnDaySelectListener = onDaySelectListener;
	}

	public void setDatas(List<CalendarItem> datas) {
		// Keeps the list itself and does not call notifyDataSetChanged, so callers must refresh
		// the grid after replacing the days.
		mDatas = datas;
		updateSelectedIndex();
	}

	public List<CalendarItem> getDatas() {
		return mDatas;
	}

	public void setSelectedDate(Calendar date) {
		mSelectedDate = date;
		updateSelectedIndex();
		notifyDataSetChanged();
	}

	public Calendar getSelecterDate() {
		return mSelectedDate;
	}

	private void updateSelectedIndex() {
		// Compares with TimeUtil.isSameDay and keeps the first matching cell; a date outside the
		// shown days leaves the index at -1.
		selectedIndex = -1;
		if (mSelectedDate == null) {
			return;
		}
		for (int i = 0; i < mDatas.size(); i++) {
			if (TimeUtil.isSameDay(mDatas.get(i).calendar, mSelectedDate)) {
				selectedIndex = i;
				return;
			}
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public CalendarItem getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView dayView = (TextView) convertView;
		if (dayView == null) {
			dayView = new TextView(mContext);
			dayView.setGravity(Gravity.CENTER);
			dayView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// This padding is in pixels, not dp.
			dayView.setPadding(0, 12, 0, 12);
		}
		final CalendarItem item = mDatas.get(position);
		// Today takes precedence over the month check, so today shown among the neighbouring
		// month's days still gets the today style.
		if (item.isToday) {
			dayView.setTextAppearance(mContext, mTodayTextStyle);
		} else if (item.monthPos != CalendarItem.MONTH_CURRENT) {
			dayView.setTextAppearance(mContext, mNotCurrentTextStyle);
		} else {
			dayView.setTextAppearance(mContext, mDayTextStyle);
		}
		// 0 means no selector was given, and the cell keeps its current background.
		if (mDaySelector != 0) {
			dayView.setBackgroundResource(mDaySelector);
		}
		String day = String.valueOf(item.calendar.get(Calendar.DAY_OF_MONTH));
		boolean hasTask = item.saleBackLobList != null && item.saleBackLobList.size() > 0;
		// Always two lines, so cells with and without tasks keep the same height: day 7 with tasks
		// shows 7 over a dot, and without tasks 7 over a space.
		dayView.setText(hasTask ? day + "\n•" : day + "\n ");
		dayView.setSelected(position == selectedIndex);
		// A new listener is set on every bind, so a recycled cell never reports the day it showed
		// before.
		dayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting first redraws the grid and updates getSelecterDate, so both are
				// current before the listener runs.
				setSelectedDate(item.calendar);
				if (mOnDaySelectListener != null) {
					mOnDaySelectListener.onDaySelectListener(item.calendar, position);
				}
			}
		});
		return dayView;
	}
}
