/*
 * Pins a chosen descendant to the visible top of this ScrollView once it would scroll out, by
 * translating it down on every scroll change. On each change it also tells a listener whether the
 * view has reached the bottom. The descendant is looked up by id on the first scroll after
 * setTopView and is then cached.
 */
package com.day.likecrm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 顶部悬停的ScrollView：setTopView指定的子View滚出顶部后停在顶部；滚动到底部时回调
 */
public class TopView extends ScrollView {
	private int topViewId;
	private View topView;
	private OnScrollToBottomListener onScrollToBottomListener;

	public TopView(Context context) {
		super(context);
	}

	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置要悬停的View的id
	 */
	public void setTopView(int id) {
		this.topViewId = id;
		// Clearing the cache makes hover look up the new id again.
		this.topView = null;
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		this.onScrollToBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		hover(t);
		if (onScrollToBottomListener != null && getChildCount() > 0) {
			// The bottom counts as reached when the scroll offset plus the visible height covers
			// the first child's measured height.
			boolean isBottom = t + getHeight() >= getChildAt(0).getMeasuredHeight();
			onScrollToBottomListener.onScrollBottomListener(isBottom);
		}
	}

	/** 悬停：View的原始位置在滚动位置之上时，向下平移到顶部 */
	private void hover(int scrollY) {
		if (topView == null && topViewId != 0) {
			topView = findViewById(topViewId);
		}
		if (topView == null) {
			return;
		}
		int top = 0;
		// Sums getTop up the parent chain to get the view's offset inside the scrolled content.
		// For example, tops of 40 and 100 give 140; at scrollY 200 the view is shifted down by 60,
		// and while scrollY is 140 or less it is not shifted.
		for (View v = topView; v != null && v != this; v = (View) v.getParent()) {
			top += v.getTop();
		}
		topView.setTranslationY(Math.max(0, scrollY - top));
	}

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}
}
