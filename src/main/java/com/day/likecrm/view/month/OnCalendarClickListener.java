/*
 * Callbacks for a calendar view: a tapped date, with an isAll flag, and a page flip.
 */
package com.day.likecrm.view.month;

public interface OnCalendarClickListener {
	public void onClickDate(int year, int month, int day, boolean isAll); // 点击日期事件
	public void onPageChange(int year, int month, int day); // 日历翻页事件
}
