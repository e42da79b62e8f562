/*
 * An IBarDataSet backed by a list of BarEntry kept as given, with a label and changeable styling:
 * bar colour, value text colour and size, and an optional value formatter. Charts read all of
 * these through the interface while drawing.
 */
package com.day.likecrm.view.chartlib.data;

import android.graphics.Color;

import com.day.likecrm.view.chartlib.formatter.IValueFormatter;
import com.day.likecrm.view.chartlib.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图的一组数据：柱子、名称、颜色和数值文字的样式
 */
public class BarDataSet implements IBarDataSet {
	private List<BarEntry> mEntries;
	private String mLabel;
	private int mColor = Color.rgb(140, 234, 255);
	private int mValueTextColor = Color.BLACK;
	private float mValueTextSize = 10f;
	/**
	 * Null makes the chart format values itself.
	 */
	private IValueFormatter mValueFormatter;

	public BarDataSet(List<BarEntry> entries, String label) {
		// A null list becomes an empty one, so getEntryCount returns 0 rather than failing.
		mEntries = entries == null ? new ArrayList<BarEntry>() : entries;
		mLabel = label;
	}

	public List<BarEntry> getEntries() {
		return mEntries;
	}

	@Override
	public int getEntryCount() {
		return mEntries.size();
	}

	@Override
	public BarEntry getEntryForIndex(int index) {
		// The index must be in 0..getEntryCount()-1; otherwise the list throws.
		return mEntries.get(index);
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	public void setColor(int color) {
		mColor = color;
	}

	@Override
	public int getColor() {
		return mColor;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	@Override
	public int getValueTextColor() {
		return mValueTextColor;
	}

	/** 数值文字大小，单位sp */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	@Override
	public float getValueTextSize() {
		return mValueTextSize;
	}

	public void setValueFormatter(IValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	@Override
	public IValueFormatter getValueFormatter() {
		return mValueFormatter;
	}
}
