/*
 * Computes Monday-to-Sunday week bounds with Calendar and hands out increasing ids from the clock,
 * tracked in the synchronized lastId.
 */
package com.day.likecrm.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Week ranges and new local ids.
 */
public class UtilDate {

	private static long lastId;

	/** Monday 00:00:00.000 of the week (Monday to Sunday) that holds the date. */
	public static Date getWeekBegin(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so Monday gives (2 + 5) % 7 = 0 and Sunday
		// gives (1 + 5) % 7 = 6.
		int offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 ... Sunday 6
		cal.add(Calendar.DAY_OF_MONTH, -offset);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** Sunday 23:59:59.999 of the week (Monday to Sunday) that holds the date. */
	public static Date getWeekEnd(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getWeekBegin(date));
		cal.add(Calendar.DAY_OF_MONTH, 7);
		cal.add(Calendar.MILLISECOND, -1);
		return cal.getTime();
	}

	/** A new id from the current time in milliseconds, never the same twice in this process. */
	public static synchronized long getUserId() {
		long id = System.currentTimeMillis();
		// Two calls in the same millisecond, or a clock set back, get lastId + 1 instead: two
		// calls at 1000 give 1000, then 1001.
		if (id <= lastId) {
			id = lastId + 1;
		}
		lastId = id;
		return id;
	}
}
