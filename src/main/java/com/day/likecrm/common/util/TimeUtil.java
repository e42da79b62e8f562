/*
 * Turns "yyyy-MM-dd HH:mm:ss" text into relative display text. parse() reads the text, dayOffset()
 * counts calendar days from today, and getTime and getTime3 pick a wording from that count and
 * from whether the year matches the current one. getTime1 tries minute wordings first and falls
 * back to getTime. The is* checks all go through dayOffset, and every parse builds its own
 * SimpleDateFormat.
 */
package com.day.likecrm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day checks, week-day names and display texts of "yyyy-MM-dd HH:mm:ss" times. (util.TimeUtils
 * splits such texts into a TimeBean; its getTime(String) returns that bean, so the two can't be
 * one class.)
 */
public class TimeUtil {

	/**
	 * Indexed from Sunday as 0, matching Calendar.DAY_OF_WEEK minus 1.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/** The week day of a "yyyy-M-d" date (a time after it is ignored), e.g. "星期一"; "" if unparseable. */
	public static String getWeek(String date) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			return "星期" + WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			return "";
		}
	}

	/** The week-day character of a Joda day of week (1 Monday ... 7 Sunday), e.g. "一". */
	public static String getWeek(int dayOfWeek) {
		// 7 % 7 is 0, so Sunday (7) maps to "日" and Monday (1) maps to "一"; a negative value
		// throws ArrayIndexOutOfBoundsException.
		return WEEK[dayOfWeek % 7];
	}

	/** "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
	public static String getTime(String time) throws ParseException {
		Date date = parse(time);
		String hm = new SimpleDateFormat("HH:mm").format(date);
		if (isToday(date.getTime())) {
			return "今天 " + hm;
		}
		if (isYesterday(date.getTime())) {
			return "昨天 " + hm;
		}
		if (isSameYear(date)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/** "刚刚" within a minute, "N分钟前" within an hour, otherwise as getTime. */
	public static String getTime1(String time) throws ParseException {
		Date date = parse(time);
		long diff = System.currentTimeMillis() - date.getTime();
		// A future time has a negative diff, skips both minute cases and goes to getTime.
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			// Integer division floors, so 59 minutes 59 seconds gives "59分钟前".
			return diff / (60 * 1000L) + "分钟前";
		}
		return getTime(time);
	}

	/** "今天 HH:mm", "明天 HH:mm", "MM月dd日 HH:mm" this year, else "yyyy年MM月dd日 HH:mm". */
	public static String getTime3(String time) throws ParseException {
		Date date = parse(time);
		String hm = new SimpleDateFormat("HH:mm").format(date);
		if (isToday(date.getTime())) {
			return "今天 " + hm;
		}
		if (isTomorrow(date.getTime())) {
			return "明天 " + hm;
		}
		if (isSameYear(date)) {
			return new SimpleDateFormat("MM月dd日 HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(date);
	}

	public static boolean isToday(long time) {
		return dayOffset(time) == 0;
	}

	public static boolean isYesterday(long time) {
		return dayOffset(time) == -1;
	}

	public static boolean isTomorrow(long time) {
		return dayOffset(time) == 1;
	}

	/** The day after tomorrow. */
	public static boolean isNextDay(long time) {
		return dayOffset(time) == 2;
	}

	public static boolean isSameDay(Calendar cal1, Calendar cal2) {
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	private static Date parse(String time) throws ParseException {
		if (time == null) {
			// SimpleDateFormat.parse throws NullPointerException for null, so null is turned into
			// a ParseException and reported the same way as bad text.
			throw new ParseException("null", 0);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
	}

	private static boolean isSameYear(Date date) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		cal.setTime(date);
		return cal.get(Calendar.YEAR) == year;
	}

	/** Days from today to the day of the time: 0 today, -1 yesterday, 1 tomorrow. */
	private static long dayOffset(long time) {
		Calendar today = Calendar.getInstance();
		clearTime(today);
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		clearTime(day);
		long diff = day.getTimeInMillis() - today.getTimeInMillis();
		// Both days start at midnight, but a day across a daylight-saving change lasts 23 or 25
		// hours, so rounding keeps the count whole: -23 hours gives -0.96, which rounds to -1.
		return Math.round(diff / (24 * 60 * 60 * 1000.0));
	}

	private static void clearTime(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}
}
