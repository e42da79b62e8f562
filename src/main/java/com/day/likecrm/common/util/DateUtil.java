/*
 * Builds the cells of a Monday-first month grid for a calendar view. getGvDataByYearAndMonth
 * counts the blanks before the 1st, the blanks after the last day and the month length.
 * getGvListData then fills those blanks with real days of the previous and next month, so the list
 * length is always a multiple of 7. Each cell holds its date, day flags from TimeUtil and monthPos
 * (1 previous, 0 current, 2 next). The static mIndex is shared by all callers and ends up holding
 * the position of the cell on the same day as the given calendar.
 */
package com.day.likecrm.common.util;

import com.day.likecrm.memo.view.calendar.CalendarItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateUtil {
	
	public static int mIndex=0;//当前日期的position值
	//获得当前月  
	public static List< CalendarItem> getGvDataByYearAndMonth(Calendar mCurrentCal) {
		int firstDay = getFirstDayOfSpaceCount(mCurrentCal);// 取得当月1号前需要补的空格数
		int lastDay = getLastDayOfSpaceCount(mCurrentCal);//取得当月最后一天后需要补的空格数
		int dayInMonth = getDayNumInMonth(mCurrentCal);// 取得月天数
		// 取得GirdView上的数据
		return getGvListData(firstDay, lastDay, dayInMonth,mCurrentCal);
	}
	
	/**
	 * 取得GirdView上的数据，包括上月和下月的天（补上月和下月的空格凑够时会填充上月和下月）
	 * @param firstDayOfWeek
	 *            ：1号前需要补的空格数，1号是星期一时为0，星期天时为6
	 * @param lastDayOfWeek
	 *            ：本月最后一天后需要补的空格数
	 * @param dayNumInMonth
	 *            ：本月的天数
	 * @param curCal ：当前日期，与其同一天的项记录到mIndex
	 * @return 上个月、本月、下个月的CalendarItem列表
	 */

	private static List<CalendarItem> getGvListData(int firstDayOfWeek,int lastDayOfWeek,
			int dayNumInMonth, Calendar curCal) {
		List<CalendarItem> gvListData=new ArrayList<CalendarItem>();
		// Works on a clone pinned to day 1, so the caller's calendar is not changed and the month
		// steps below start from a day every month has.
		Calendar mCurrentCal= (Calendar) curCal.clone();
		mCurrentCal.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < firstDayOfWeek; i++) {//添加上个月
			CalendarItem mCalendarItem = new CalendarItem();
			// Stepping back a month from day 1 never clamps the day. For a 30-day previous month
			// and 2 leading blanks, the day set below is 30-2+1+i, giving the 29th and 30th.
			Calendar firstDatePreCal = (Calendar) mCurrentCal.clone();
			firstDatePreCal.add(Calendar.MONTH, -1);
			firstDatePreCal.set(Calendar.DAY_OF_MONTH, 
					getDayNumInMonth(firstDatePreCal)- firstDayOfWeek+ 1 + i);
			mCalendarItem.calendar = firstDatePreCal;
			mCalendarItem.isToday = TimeUtil.isToday(firstDatePreCal.getTimeInMillis());
			mCalendarItem.isYesterday = TimeUtil.isYesterday(firstDatePreCal.getTimeInMillis());
			mCalendarItem.isTomorrow = TimeUtil.isTomorrow(firstDatePreCal.getTimeInMillis());
			mCalendarItem.isNextDay = TimeUtil.isNextDay(firstDatePreCal.getTimeInMillis());
			mCalendarItem.monthPos = 1;
			gvListData.add(mCalendarItem);
			// mIndex is only assigned on a match, so when the given date falls in no cell it keeps
			// the value from an earlier call.
			if(TimeUtil.isSameDay(firstDatePreCal, curCal)){
				mIndex=i;
			}
		}
		
		for (int i = 0; i < dayNumInMonth; i++) {//添加本月
			CalendarItem mCalendarItem = new CalendarItem();
			Calendar dc = (Calendar) mCurrentCal.clone();
			dc.set(Calendar.DAY_OF_MONTH, i+1);
			mCalendarItem.calendar = dc;
			mCalendarItem.isToday = TimeUtil.isToday(dc.getTimeInMillis());
			mCalendarItem.isYesterday = TimeUtil.isYesterday(dc.getTimeInMillis());
			mCalendarItem.isTomorrow = TimeUtil.isTomorrow(dc.getTimeInMillis());
			mCalendarItem.isNextDay = TimeUtil.isNextDay(dc.getTimeInMillis());
			mCalendarItem.monthPos = 0;
			gvListData.add(mCalendarItem);
			if(TimeUtil.isSameDay(dc, curCal)){
				// Current-month cells follow the leading blanks, so the 1st sits at index
				// firstDayOfWeek.
				mIndex=firstDayOfWeek+i;
			}
		}
		// Next-month cells are never compared with curCal, so mIndex never points into this tail.
		for (int i = 0; i < lastDayOfWeek; i++) {//添加下个月
			CalendarItem mCalendarItem = new CalendarItem();
			Calendar lastDatePreCal = (Calendar) mCurrentCal.clone();
			lastDatePreCal.add(Calendar.MONTH, 1);
			// Trailing cells start at the 1st of the next month. The month is added from day 1, so
			// no clamping happens.
			lastDatePreCal.set(Calendar.DAY_OF_MONTH, i+1);
			mCalendarItem.calendar = lastDatePreCal;
			mCalendarItem.isToday = TimeUtil.isToday(lastDatePreCal.getTimeInMillis());
			mCalendarItem.isYesterday = TimeUtil.isYesterday(lastDatePreCal.getTimeInMillis());
			mCalendarItem.isTomorrow = TimeUtil.isTomorrow(lastDatePreCal.getTimeInMillis());
			mCalendarItem.isNextDay = TimeUtil.isNextDay(lastDatePreCal.getTimeInMillis());
			mCalendarItem.monthPos = 2;
			gvListData.add(mCalendarItem);
		}
		
		return gvListData;
	}

	/**
	 * 取得当月天数
	 * */
	private static int getDayNumInMonth(Calendar dC) {
		// Uses the actual maximum, so February gives 28 or 29 depending on the year.
		return dC.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 得到某个月1号是星期几
	 * @param tC
	 * @return 周一是0,周末是6
	 */
	private static int getFirstDayOfSpaceCount(Calendar tC) {
		Calendar tcal = (Calendar) tC.clone();
		tcal.set(Calendar.DAY_OF_MONTH, 1);
		int dayOfWeek=tcal.get(Calendar.DAY_OF_WEEK);
		return weekToSpaceCount(dayOfWeek);
	}
	private static int getFirstDayOfWeek(Calendar tC) {
		Calendar tcal = (Calendar) tC.clone();
		int dayOfWeek=tcal.get(Calendar.DAY_OF_WEEK);
		return weekToSpaceCount(dayOfWeek);

	}
	// 将Calendar的星期值转换为以周一开头的空格数，周一是0，周日是6
	private static int weekToSpaceCount(int w){
		// Calendar numbers Sunday 1 through Saturday 7. Subtracting 2 and wrapping mod 7 gives
		// Monday 0 through Sunday 6: Wednesday 4 gives 2 blanks and Sunday 1 gives 6.
		int spaceCount= ((w - 2) + 7) % 7;
		return spaceCount;
	}
	/**
	 * 得到某个月最后一天之后到周日还差几天
	 * @param tC
	 * @return 最后一天是周日时为0,是周一时为6
	 */
	private static int getLastDayOfSpaceCount(Calendar tC) {
		Calendar tcal = (Calendar) tC.clone();
		tcal.set(Calendar.DAY_OF_MONTH, getDayNumInMonth(tC));
		int dayOfWeek=tcal.get(Calendar.DAY_OF_WEEK);
		// Counts the blanks up to Sunday. A month ending on Saturday (7 maps to 5) needs 6-5 = 1
		// trailing cell, and one ending on Sunday needs 0.
		return 6-weekToSpaceCount(dayOfWeek);
	}
}
