/*
 * Turns a drawn value into text, given its entry, its data-set index and the chart's
 * ViewPortHandler as context.
 */
package com.day.likecrm.view.chartlib.formatter;

import com.day.likecrm.view.chartlib.data.Entry;
import com.day.likecrm.view.chartlib.utils.ViewPortHandler;

/**
 * 图上数值的文字格式
 */
public interface IValueFormatter {
	String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
