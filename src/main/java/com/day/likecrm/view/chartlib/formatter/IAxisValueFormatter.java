/*
 * Turns an axis value into label text, with the axis being drawn as context.
 */
package com.day.likecrm.view.chartlib.formatter;

import com.day.likecrm.view.chartlib.components.AxisBase;

/**
 * 坐标轴标签的文字格式
 */
public interface IAxisValueFormatter {
	String getFormattedValue(float value, AxisBase axis);
}
