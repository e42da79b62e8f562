/*
 * Draws a solid divider after each RecyclerView item. getItemOffsets reserves mDividerHeight
 * pixels below each item when the orientation is vertical, or to its right when it is horizontal.
 * onDraw then fills that same gap with mPaint. Both methods branch on the same mOrientation, so
 * the reserved space and the painted strip always line up.
 */
package com.day.likecrm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的分割线：指定方向、高度和颜色
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
	private Paint mPaint;
	private int mDividerHeight;
	private int mOrientation;

	/**
	 * @param orientation   LinearLayoutManager.VERTICAL 或 HORIZONTAL
	 * @param dividerHeight 分割线高度（像素）
	 * @param dividerColor  分割线颜色
	 */
	public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
		mOrientation = orientation;
		mDividerHeight = dividerHeight;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(dividerColor);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Any value other than LinearLayoutManager.VERTICAL takes the horizontal branch. The last
		// item also gets a trailing gap.
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, mDividerHeight);
		} else {
			outRect.set(0, 0, mDividerHeight, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (mOrientation == LinearLayoutManager.VERTICAL) {
				// Starts below the child's bottom margin, so the strip falls inside the offset
				// gap. It spans the parent's width minus the left and right padding.
				int top = child.getBottom() + lp.bottomMargin;
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
						top + mDividerHeight, mPaint);
			} else {
				// Mirrors the vertical case: the strip starts after the right margin and runs
				// between the top and bottom padding.
				int left = child.getRight() + lp.rightMargin;
				c.drawRect(left, parent.getPaddingTop(), left + mDividerHeight,
						parent.getHeight() - parent.getPaddingBottom(), mPaint);
			}
		}
	}
}
