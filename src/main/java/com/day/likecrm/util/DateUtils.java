/*
 * Converts between Date or Calendar values and strings, and turns server timestamps into short
 * Chinese display labels such as 刚刚, 今天 or 昨天. Every formatter is built fresh on each call with
 * the default locale, so no SimpleDateFormat is shared between threads. str2Date turns any parsing
 * failure into null, and each caller decides what to show in that case. All calendar-day
 * comparisons go through sameDay.
 */
package com.day.likecrm.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing. A null or empty pattern means "yyyy-MM-dd HH:mm:ss", the form the
 * server sends and takes.
 */
public class DateUtils {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	private static String pattern(String format) {
		return TextUtils.isEmpty(format) ? DEFAULT_PATTERN : format;
	}

	public static String date2Str(Date date) {
		return date2Str(date, null);
	}

	public static String date2Str(Date date, String format) {
		if (date == null) {
			return "";
		}
		// A null date gives "" so callers can put the result straight into a text view.
		return new SimpleDateFormat(pattern(format), Locale.getDefault()).format(date);
	}

	public static String date2Str(Calendar calendar, String format) {
		if (calendar == null) {
			return "";
		}
		return date2Str(calendar.getTime(), format);
	}

	/**
	 * Returns null when the text is empty or does not match the pattern.
	 */
	public static Date str2Date(String str, String format) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern(format), Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 星期几的汉字（日、一 … 六），调用处在前面加“周”
	 */
	public static String getWeek(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday maps to index 0, 日.
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 显示用的时间：一分钟内“刚刚”，一小时内“x分钟前”，今天“今天 HH:mm”，昨天“昨天 HH:mm”，
	 * 今年“MM-dd HH:mm”，更早“yyyy-MM-dd”。解析不了时原样返回。
	 */
	public static String formatDisplayTime(String time, String format) {
		Date date = str2Date(time, format);
		if (date == null) {
			return time == null ? "" : time;
		}
		// diff is negative for a time in the future. Such times skip the two relative labels and
		// fall through to the day and year checks.
		long diff = System.currentTimeMillis() - date.getTime();
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar yesterday = Calendar.getInstance();
		// Subtracting a day through Calendar rolls back across month and year boundaries, so 1
		// January is compared against 31 December.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			// Integer division floors the minutes: a diff of 150000 ms gives 2分钟前.
			return diff / (60 * 1000L) + "分钟前";
		}
		if (sameDay(then, now)) {
			return "今天 " + date2Str(date, "HH:mm");
		}
		if (sameDay(then, yesterday)) {
			return "昨天 " + date2Str(date, "HH:mm");
		}
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return date2Str(date, "MM-dd HH:mm");
		}
		return date2Str(date, "yyyy-MM-dd");
	}

	/**
	 * 时间（yyyy-MM-dd HH:mm:ss）离今天多近：1 今天，2 昨天，3 更早或更晚的日子，0 解析不了
	 */
	public int getRencentTime(String time) {
		Date date = str2Date(time, null);
		if (date == null) {
			return 0;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(then, Calendar.getInstance())) {
			return 1;
		}
		if (sameDay(then, yesterday)) {
			return 2;
		}
		return 3;
	}

	/**
	 * Compares year and day of year rather than milliseconds, so any two times on the same
	 * calendar day match in the default time zone.
	 */
	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
