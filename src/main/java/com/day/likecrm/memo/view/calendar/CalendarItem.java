/*
 * Plain data holder for one calendar day cell, with public mutable fields and no behavior;
 * saleBackLobList starts as an empty list rather than null.
 */
package com.day.likecrm.memo.view.calendar;

import com.day.likecrm.memo.entity.TaskEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarItem {

	public boolean isYesterday = false;
	public boolean isTomorrow = false;
	public boolean isToday = false;
	public boolean isNextDay = false;
	public static final int MONTH_CURRENT = 0;
	public static final int MONTH_PRE = 1;
	public static final int MONTH_NEXT = 2;
	public int monthPos;
	public Calendar calendar;
	/** 待办对象 **/
	public List<TaskEntity> saleBackLobList = new ArrayList<TaskEntity>();

}
