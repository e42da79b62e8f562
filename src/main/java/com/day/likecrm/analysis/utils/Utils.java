/*
 * Converts a dp value to whole pixels using the display density.
 */
package com.day.likecrm.analysis.utils;

import android.content.Context;

/**
 * 报表列表用的尺寸换算
 */
public class Utils {

	private Utils() {
	}

	/**
	 * dp转px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// With density 1.5 and 7 dp, the value is 10.5 plus 0.5, which is 11.0, so the result is
		// 11.
		return (int) (dpValue * scale + 0.5f);
	}
}
