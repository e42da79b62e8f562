/*
 * Holds the settings shared by both axis types, on top of ComponentBase: whether the line, labels
 * and grid are drawn, their colours, an optional minimum, the label count and an optional label
 * formatter. All are plain fields with defaults that charts read while drawing.
 */
package com.day.likecrm.view.chartlib.components;

import android.graphics.Color;

import com.day.likecrm.view.chartlib.formatter.IAxisValueFormatter;

/**
 * 坐标轴的公共属性
 */
public abstract class AxisBase extends ComponentBase {
	private boolean mDrawAxisLine = true;
	private boolean mDrawLabels = true;
	private boolean mDrawGridLines = true;
	private int mGridColor = Color.GRAY;
	private int mAxisLineColor = Color.GRAY;
	/**
	 * NaN means no minimum was set. Callers test it with Float.isNaN, because NaN never equals
	 * itself.
	 */
	private float mAxisMinimum = Float.NaN;
	private int mLabelCount = 6;
	private boolean mForceLabels = false;
	/**
	 * Null makes HorizontalBarChart fall back to its own number formatting.
	 */
	private IAxisValueFormatter mValueFormatter;

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}

	public void setDrawLabels(boolean enabled) {
		mDrawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return mDrawLabels;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public void setAxisLineColor(int color) {
		mAxisLineColor = color;
	}

	public int getAxisLineColor() {
		return mAxisLineColor;
	}

	/**
	 * 坐标轴的最小值；未设置时为NaN，按数据计算
	 */
	public void setAxisMinValue(float min) {
		mAxisMinimum = min;
	}

	public float getAxisMinimum() {
		return mAxisMinimum;
	}

	/**
	 * @param count 标签个数
	 * @param force 是否严格按这个个数显示
	 */
	public void setLabelCount(int count, boolean force) {
		// HorizontalBarChart treats a count below 1 as 1 when drawing.
		mLabelCount = count;
		mForceLabels = force;
	}

	public int getLabelCount() {
		return mLabelCount;
	}

	public boolean isForceLabelsEnabled() {
		return mForceLabels;
	}

	public void setValueFormatter(IAxisValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	public IAxisValueFormatter getValueFormatter() {
		return mValueFormatter;
	}
}
