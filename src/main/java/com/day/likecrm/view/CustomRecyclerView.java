/*
 * RecyclerView that multiplies fling velocities by a scale before the normal fling runs.
 */
package com.day.likecrm.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 可调节惯性滑动速度的RecyclerView
 */
public class CustomRecyclerView extends RecyclerView {
	private double flingScale = 1;

	public CustomRecyclerView(Context context) {
		super(context);
	}

	public CustomRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置惯性滑动速度的比例，小于1时减慢
	 */
	public void setflingScale(double scale) {
		this.flingScale = scale;
	}

	@Override
	public boolean fling(int velocityX, int velocityY) {
		// The scaled velocity is truncated to int, so a scale of 0.5 turns 8001 into 4000. A scale
		// of 1 leaves flings unchanged.
		return super.fling((int) (velocityX * flingScale), (int) (velocityY * flingScale));
	}
}
