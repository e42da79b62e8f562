/*
 * Supplies the view showing one CalendarItem in parentView, given convertView.
 */
package com.day.likecrm.memo.view.calendar;

import android.view.View;
import android.view.ViewGroup;

public interface CaledarAdapter {
    public View getView(View convertView, ViewGroup parentView, CalendarItem calendarItem);
}
