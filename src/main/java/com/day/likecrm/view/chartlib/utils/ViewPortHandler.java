/*
 * Keeps the chart size and a content rectangle equal to that size minus four margins. For example,
 * width 300 with left 50 and right 24 gives a rectangle from 50 to 276.
 */
package com.day.likecrm.view.chartlib.utils;

import android.graphics.RectF;

/**
 * 图表的绘制区域：图表大小减去四周的留白
 */
public class ViewPortHandler {
	/**
	 * The same RectF is returned on every call and is overwritten by each setChartDimens.
	 */
	protected final RectF mContentRect = new RectF();
	protected float mChartWidth;
	protected float mChartHeight;

	/**
	 * 设置图表大小和四周留白
	 */
	public void setChartDimens(float width, float height, float offsetLeft, float offsetTop,
			float offsetRight, float offsetBottom) {
		mChartWidth = width;
		mChartHeight = height;
		mContentRect.set(offsetLeft, offsetTop, width - offsetRight, height - offsetBottom);
	}

	public RectF getContentRect() {
		return mContentRect;
	}

	public float getChartWidth() {
		return mChartWidth;
	}

	public float getChartHeight() {
		return mChartHeight;
	}
}
