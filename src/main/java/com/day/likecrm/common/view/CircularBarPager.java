/*
 * Stacks a CircularBar and a ViewPager in one FrameLayout, both filling it, so pages set through
 * setViewPagerAdapter sit over the ring. The getters hand out the two children so callers can
 * drive them directly.
 */
package com.day.likecrm.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆环进度条上叠放一个ViewPager，页面（如DemoView）显示在圆环中间。
 */
public class CircularBarPager extends FrameLayout {

	private CircularBar circularBar;
	private ViewPager viewPager;

	public CircularBarPager(Context context) {
		this(context, null);
	}

	public CircularBarPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		circularBar = new CircularBar(context);
		addView(circularBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager = new ViewPager(context);
		// Added after the bar, so the pager draws on top and receives touches first.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public CircularBar getCircularBar() {
		return circularBar;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPagerAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
	}
}
