/*
 * Vertical LinearLayoutManager that, when the height is not exact, measures every item itself and
 * sums the heights, so the RecyclerView can sit inside a scroll container at full height.
 * Horizontal lists and exact heights use the normal measuring.
 */
package com.day.likecrm.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 嵌套在ScrollView中使用的LinearLayoutManager：wrap_content时按全部条目测量高度（自动测量）
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	public FullyLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		// Returning false makes RecyclerView call this class's onMeasure instead of measuring
		// automatically.
		return false;
	}

	/** Unless the height is fixed, the list is as tall as all of its items with their decorations. */
	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		if (getOrientation() != VERTICAL || View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
			return;
		}
		int width = View.MeasureSpec.getSize(widthSpec);
		int height = getPaddingTop() + getPaddingBottom();
		Rect insets = new Rect();
		// Every adapter item is bound and measured on each pass, so the cost grows with the item
		// count.
		for (int i = 0; i < state.getItemCount(); i++) {
			View child = recycler.getViewForPosition(i);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			calculateItemDecorationsForChild(child, insets);
			child.measure(getChildMeasureSpec(width, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
							+ insets.left + insets.right, lp.width, true),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
			// Each measured view goes back to the recycler so layout can reuse it.
			recycler.recycleView(child);
		}
		setMeasuredDimension(width, height);
	}
}
