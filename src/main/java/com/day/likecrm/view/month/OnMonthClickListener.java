/*
 * Callbacks for taps on the previous, next or current month; the current-month callback also
 * carries an isgetNextDay flag.
 */
package com.day.likecrm.view.month;

public interface OnMonthClickListener {
	public void onClickLastMonth(int year, int month, int day); // 点击上月事件
	public void onClickNextMonth(int year, int month, int day); // 点击下月事件
	public void onClickThisMonth(int year, int month, int day, boolean isgetNextDay); // 点击当月事件
}
