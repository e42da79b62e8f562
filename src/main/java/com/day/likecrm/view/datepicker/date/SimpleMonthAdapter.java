package com.day.likecrm.view.datepicker.date;

import java.util.Calendar;

/**
 * 日期选择的数据：CalendarDay是选中的一天（月份从0开始）
 */
public class SimpleMonthAdapter {

	public static class CalendarDay {
		int year;
		int month;
		int day;

		public CalendarDay(Calendar calendar) {
			this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}

		public CalendarDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		public int getYear() {
			return year;
		}

		public int getMonth() {
			return month;
		}

		public int getDay() {
			return day;
		}
	}
}
