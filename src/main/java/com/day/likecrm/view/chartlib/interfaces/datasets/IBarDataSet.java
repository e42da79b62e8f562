/*
 * The read-only view of a bar data set that charts use: entries indexed from 0 to
 * getEntryCount()-1, a label, and the colour, text style and formatter used for drawing.
 */
package com.day.likecrm.view.chartlib.interfaces.datasets;

import com.day.likecrm.view.chartlib.data.BarEntry;
import com.day.likecrm.view.chartlib.formatter.IValueFormatter;

/**
 * 柱状图的一组数据
 */
public interface IBarDataSet {
	int getEntryCount();

	BarEntry getEntryForIndex(int index);

	String getLabel();

	int getColor();

	int getValueTextColor();

	float getValueTextSize();

	IValueFormatter getValueFormatter();
}
