/*
 * Lets ViewDragHelper drag only the surface child sideways, clamping it between the widths of the
 * bottom views for the enabled edges. Every move, settle and relayout calls layoutBottoms, so the
 * bottom views follow the surface's left edge. On release, or through open and close, the surface
 * settles at zero offset or at the full width of the current edge's bottom view. The surface's
 * distance from the left padding is the only open/closed state, and onLayout keeps it across
 * layout passes.
 */
package com.day.likecrm.memo.view.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

/**
 * A row that slides sideways to show the actions behind it. The last child is the surface; the
 * other children are the bottom views, each tied to the edge it shows from with addDrag. Dragging
 * the surface past half a bottom view's width opens it, less closes it again. PullOut moves the
 * bottom view in with the surface, LayDown leaves it lying under the surface.
 */
public class SwipeLayout extends FrameLayout {

	public enum DragEdge {
		Left, Right
	}

	public enum ShowMode {
		LayDown, PullOut
	}

	/**
	 * At most one bottom view per edge; a second addDrag for the same edge replaces the first.
	 */
	private final Map<DragEdge, View> mDragEdges = new EnumMap<DragEdge, View>(DragEdge.class);
	private ShowMode mShowMode = ShowMode.PullOut;
	/**
	 * The edge last dragged towards; it is set only while clamping a nonzero offset, so after a
	 * close it still names the previous edge.
	 */
	private DragEdge mCurrentEdge = DragEdge.Right;
	private boolean mLeftSwipeEnabled = true;
	private boolean mRightSwipeEnabled = true;
	private final ViewDragHelper mDragHelper;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	public void setShowMode(ShowMode mode) {
		mShowMode = mode;
		requestLayout();
	}

	/** Ties a bottom view (a child of this layout) to the edge it is shown from. */
	public void addDrag(DragEdge edge, View child) {
		if (child == null) {
			return;
		}
		mDragEdges.put(edge, child);
		requestLayout();
	}

	/** Left swipe: the surface moves right to show the Left bottom view. */
	public void setLeftSwipeEnabled(boolean enabled) {
		mLeftSwipeEnabled = enabled;
	}

	/** Right swipe: the surface moves left to show the Right bottom view. */
	public void setRightSwipeEnabled(boolean enabled) {
		mRightSwipeEnabled = enabled;
	}

	public View getSurfaceView() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	/** No listeners are kept (nothing adds one): there is nothing to remove. */
	public void removeAllSwipeListener() {
	}

	public void open(boolean smooth) {
		View bottom = mDragEdges.get(mCurrentEdge);
		if (bottom != null) {
			// A Left bottom view lies left of the surface, so the surface moves right by its
			// width; a Right one needs a negative offset, e.g. width 120 gives offset -120.
			moveSurface(mCurrentEdge == DragEdge.Left ? bottom.getWidth() : -bottom.getWidth(), smooth);
		}
	}

	public void close(boolean smooth) {
		moveSurface(0, smooth);
	}

	public boolean isOpen() {
		View surface = getSurfaceView();
		// Open means any offset at all, so a surface still settling or half dragged counts as
		// open.
		return surface != null && surface.getLeft() != getPaddingLeft();
	}

	private void moveSurface(int offset, boolean smooth) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		// Offsets are measured from the left padding, where FrameLayout lays the surface out.
		int left = getPaddingLeft() + offset;
		// A view with no width has not been laid out yet, so it is placed at once instead of
		// animated.
		if (smooth && isLaidOut(surface)) {
			if (mDragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
				ViewCompat.postInvalidateOnAnimation(this);
			}
		} else {
			// Stops any settle in progress so that it does not pull the surface back after the
			// jump.
			mDragHelper.abort();
			surface.offsetLeftAndRight(left - surface.getLeft());
			// A direct offset does not pass through the drag callback, so the bottom views are
			// moved here by hand.
			layoutBottoms();
			invalidate();
		}
	}

	private static boolean isLaidOut(View view) {
		return view.getWidth() > 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View surface = getSurfaceView();
		// FrameLayout's onLayout puts the surface back at its resting place, so its offset is
		// saved first and applied again afterwards, keeping an open row open across a relayout.
		int offset = surface == null ? 0 : surface.getLeft() - getPaddingLeft();
		super.onLayout(changed, left, top, right, bottom);
		if (surface != null && offset != 0) {
			surface.offsetLeftAndRight(offset);
		}
		layoutBottoms();
	}

	/** Puts the bottom view of the edge being shown beside (PullOut) or under (LayDown) the surface. */
	private void layoutBottoms() {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		for (Map.Entry<DragEdge, View> entry : mDragEdges.entrySet()) {
			View bottom = entry.getValue();
			// Only the current edge's bottom view is visible, and only while the surface is off
			// its resting place; the others stay laid out but invisible.
			boolean shown = entry.getKey() == mCurrentEdge && surface.getLeft() != getPaddingLeft();
			bottom.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
			int w = bottom.getMeasuredWidth();
			int l;
			if (entry.getKey() == DragEdge.Left) {
				// PullOut ends the Left view at the surface's left edge, so it slides in with it;
				// LayDown pins it to the left padding under the surface.
				l = mShowMode == ShowMode.PullOut ? surface.getLeft() - w : getPaddingLeft();
			} else {
				// PullOut starts the Right view at the surface's right edge; LayDown pins it
				// against the right padding.
				l = mShowMode == ShowMode.PullOut ? surface.getRight() : getWidth() - getPaddingRight() - w;
			}
			bottom.layout(l, surface.getTop(), l + w, surface.getTop() + bottom.getMeasuredHeight());
		}
	}

	@Override
	public void computeScroll() {
		// Advances a settle started by smoothSlideViewTo and asks for another frame until it ends.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With both sides turned off, touches are left to the children and the usual handling.
		if (!mLeftSwipeEnabled && !mRightSwipeEnabled) {
			return false;
		}
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mLeftSwipeEnabled && !mRightSwipeEnabled) {
			return super.onTouchEvent(event);
		}
		mDragHelper.processTouchEvent(event);
		// Consumes the whole gesture so that ViewDragHelper sees the moves and the release after
		// the down.
		return true;
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the surface can be dragged; touches on a visible bottom view are not captured.
			return child == getSurfaceView();
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			if (getParent() != null) {
				// Once a drag has begun, a scrolling parent such as a list may not take the
				// gesture over.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A nonzero range lets ViewDragHelper treat the surface as horizontally draggable.
			return getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Example: Left view 100 wide, Right view 120 wide, finger pushes to offset 150; the
			// range is [-120, 100], so 100 is kept and the edge becomes Left. A disabled side or a
			// missing view gives 0 on that side, so the surface cannot move that way.
			int offset = left - getPaddingLeft();
			View leftView = mLeftSwipeEnabled ? mDragEdges.get(DragEdge.Left) : null;
			View rightView = mRightSwipeEnabled ? mDragEdges.get(DragEdge.Right) : null;
			int max = leftView == null ? 0 : leftView.getWidth();
			int min = rightView == null ? 0 : -rightView.getWidth();
			offset = Math.max(min, Math.min(max, offset));
			if (offset > 0) {
				mCurrentEdge = DragEdge.Left;
			} else if (offset < 0) {
				mCurrentEdge = DragEdge.Right;
			}
			return getPaddingLeft() + offset;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Keeps the surface at its own top, so drags are horizontal only.
			return child.getTop();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Called for drags and settles alike, so the bottom views track every frame.
			layoutBottoms();
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			View bottom = mDragEdges.get(mCurrentEdge);
			// Example: Right view 120 wide, surface released 70 px left of its resting place; 70 >
			// 60, so it opens to -120, while 50 would close it.
			int offset = Math.abs(releasedChild.getLeft() - getPaddingLeft());
			if (bottom != null && offset > bottom.getWidth() / 2) {
				open(true);
			} else {
				close(true);
			}
		}
	}
}
