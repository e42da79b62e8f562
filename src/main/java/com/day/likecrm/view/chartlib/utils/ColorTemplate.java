/*
 * Parses a colour string and then forces the alpha byte to fully opaque.
 */
package com.day.likecrm.view.chartlib.utils;

import android.graphics.Color;

/**
 * 图表颜色
 */
public class ColorTemplate {

	/**
	 * 把"#RRGGBB"形式的颜色转成int
	 */
	public static int rgb(String hex) {
		return Color.parseColor(hex) | 0xFF000000;
	}
}
