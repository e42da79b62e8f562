/*
 * Resizes the tabs of a TabLayout by reaching into its first child, the strip that holds the tab
 * views.
 */
package com.day.likecrm.common.util;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Tab strip helpers.
 */
public class ViewPagerUtil {

	/**
	 * Narrows each tab of the TabLayout (and so its indicator) by a left and right margin in dp.
	 */
	public static void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
		// A TabLayout without that strip is left unchanged.
		if (tabs.getChildCount() == 0 || !(tabs.getChildAt(0) instanceof ViewGroup)) {
			return;
		}
		ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
		int left = StrUtil.dip2px(context, leftDip);
		int right = StrUtil.dip2px(context, rightDip);
		for (int i = 0; i < strip.getChildCount(); i++) {
			View child = strip.getChildAt(i);
			// Padding is cleared so the margins alone set the tab width; the cast below needs the
			// tabs to use LinearLayout params.
			child.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
			params.leftMargin = left;
			params.rightMargin = right;
			child.setLayoutParams(params);
			child.invalidate();
		}
	}
}
