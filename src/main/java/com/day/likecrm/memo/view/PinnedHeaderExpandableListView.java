/*
 * The header view is never added as a child. The list measures it in onMeasure, positions it in
 * onLayout and refreshHeader, and draws it over the rows in dispatchDraw. The list registers
 * itself as its own scroll listener so that every scroll moves and refills the header, and it
 * forwards scroll events to any listener set from outside. Set the adapter before
 * setOnHeaderUpdateListener so the first fill finds a group.
 */
package com.day.likecrm.memo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the first visible group pinned at its top:
 * the listener makes the header view and fills it in for the group on top whenever the list
 * scrolls; the next group's header pushes it up.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		/** The view drawn as the pinned header, made once. */
		View getPinnedHeader();

		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private View mHeaderView;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private OnHeaderUpdateListener mHeaderUpdateListener;
	private OnScrollListener mScrollListener;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		// super is called directly because the overridden setOnScrollListener only stores outside
		// listeners.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// the list listens itself to move the header, and passes the events on
		mScrollListener = l;
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		// Clearing the listener also drops the header, so measuring, layout and drawing skip it
		// from then on.
		if (listener == null) {
			mHeaderView = null;
			mHeaderWidth = mHeaderHeight = 0;
			return;
		}
		mHeaderView = listener.getPinnedHeader();
		// The group is -1 when no group is on top yet, and the first fill is then skipped.
		int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		if (firstVisibleGroupPos >= 0) {
			listener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
		}
		// requestLayout runs onMeasure and onLayout for the new header, and postInvalidate redraws
		// it.
		requestLayout();
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView == null) {
			return;
		}
		measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		mHeaderWidth = mHeaderView.getMeasuredWidth();
		mHeaderHeight = mHeaderView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView == null) {
			return;
		}
		// Keeps the header's current top, which refreshHeader may have set negative, so a layout
		// pass does not snap a pushed-up header back into place.
		int delta = mHeaderView.getTop();
		mHeaderView.layout(0, delta, mHeaderWidth, mHeaderHeight + delta);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// An empty list shows no header. The header gets no touch events, so taps on it reach the
		// row beneath.
		if (mHeaderView != null && getChildCount() > 0) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/** Fills the header for the group on top and pushes it up under the next group's row. */
	protected void refreshHeader() {
		if (mHeaderView == null || mHeaderUpdateListener == null) {
			return;
		}
		int firstVisiblePos = getFirstVisiblePosition();
		int pos = firstVisiblePos + 1;
		int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
		int group = getPackedPositionGroup(getExpandableListPosition(pos));
		// The second visible row, the one getChildAt(1) returns, belongs to the next group only
		// when it is that group's own row, so the push begins as that row nears the top.
		if (group == firstVisibleGroupPos + 1) {
			View view = getChildAt(1);
			if (view != null && view.getTop() <= mHeaderHeight) {
				// Example: with a header 60 px tall and the next group's row top at 40 px, delta
				// is 20, so the header spans -20 to 40 and its bottom touches that row.
				int delta = mHeaderHeight - view.getTop();
				mHeaderView.layout(0, -delta, mHeaderWidth, mHeaderHeight - delta);
			} else {
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			}
		} else {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
		}
		if (firstVisibleGroupPos >= 0) {
			// This runs on every scroll event, so updatePinnedHeader should be cheap.
			mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0) {
			refreshHeader();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
