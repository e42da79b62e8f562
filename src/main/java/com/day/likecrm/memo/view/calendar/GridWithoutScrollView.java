/*
 * Measures the grid with an unbounded height so that it takes the full height of all its rows and
 * has nothing left to scroll; the width is measured as the parent asks.
 */
package com.day.likecrm.memo.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, so it never scrolls by itself (the calendar card
 * handles the swipes).
 */
public class GridWithoutScrollView extends GridView {

	public GridWithoutScrollView(Context context) {
		super(context);
	}

	public GridWithoutScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridWithoutScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits, so only a value that fits the lower 30 bits survives; AT_MOST then lets GridView
		// grow to the sum of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
