/*
 * Converts dp and sp sizes to pixels and reads the screen size, the status bar height and a view's
 * natural size from the given Context or View. Every method is static and reads the display
 * metrics afresh on each call.
 */
package com.day.likecrm.analysis.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * 尺寸换算：dp、sp转像素，屏幕宽高，状态栏高度，控件测量后的高度或宽度
 */
public class DensityUtils {

	private DensityUtils() {
	}

	/**
	 * dp转px
	 */
	public static int dp2px(Context context, float dpVal) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10.3 px becomes 10 and 10.6
		// px becomes 11.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	/**
	 * sp转px
	 */
	public static int sp2px(Context context, float spVal) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 状态栏高度（像素），系统没有给出时为0
	 */
	public static int getStatusHeight(Context context) {
		// The height is looked up by resource name; when that id is not found it is 0, and the
		// method then returns 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * 不限大小测量控件后，isHeight为true时返回它的高度，否则返回宽度
	 */
	public static int getViewHeight(View view, boolean isHeight) {
		if (view == null) {
			return 0;
		}
		// An UNSPECIFIED spec with size 0 lets the view take whatever size its content wants.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring here overwrites the view's measured size until the next layout pass.
		view.measure(spec, spec);
		return isHeight ? view.getMeasuredHeight() : view.getMeasuredWidth();
	}
}
