/*
 * Base class giving axes, the legend and the description an enabled flag, a text colour and a text
 * size. All are plain fields with defaults; the text size is in sp and charts convert it to pixels
 * when drawing.
 */
package com.day.likecrm.view.chartlib.components;

import android.graphics.Color;

/**
 * 图表组件（坐标轴、图例、描述）的公共属性：是否显示、文字颜色和大小
 */
public abstract class ComponentBase {
	protected boolean mEnabled = true;
	protected int mTextColor = Color.BLACK;
	/** 文字大小，单位sp */
	protected float mTextSize = 10f;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setTextSize(float size) {
		mTextSize = size;
	}

	public float getTextSize() {
		return mTextSize;
	}
}
