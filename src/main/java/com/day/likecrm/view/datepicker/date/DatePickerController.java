/*
 * Package-private contract between a date picker and its child views: children report year and day
 * picks and read back the selected day, year range and first weekday.
 */
package com.day.likecrm.view.datepicker.date;

interface DatePickerController {

	void onYearSelected(int year);

	void onDayOfMonthSelected(int year, int month, int day);

	SimpleMonthAdapter.CalendarDay getSelectedDay();

	void tryVibrate();

	int getMinYear();

	int getMaxYear();

	int getFirstDayOfWeek();

	/**
	 * Register a callback to be invoked when a date has been changed by an
	 * interaction within one of the child views.
	 *
	 * @param callBack Callback to invoked when a date has changed
	 */
	void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener callBack);
}
