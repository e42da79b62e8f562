/*
 * A vertical LinearLayout holding a hidden header label, the subclass's refreshable view stretched
 * in the middle, and a hidden footer label. onInterceptTouchEvent watches each gesture and takes
 * it over once the drag passes the touch slop in a direction the mode allows, with the view
 * reporting it is at that end. onTouchEvent then updates the matching label; on release past
 * pullDistance it calls the listener and locks further pulls. The caller must call
 * onRefreshComplete when the work ends, or every later pull is ignored.
 */
package com.day.likecrm.common.view.pullto.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可下拉/上拉刷新的容器：纵向排列刷新头、可刷新的控件T和底部加载提示。
 * 在T已到顶（或到底）时继续拖动超过一定距离并松开，回调OnRefreshListener2，直到onRefreshComplete。
 * 布局文件中写在本控件里的子控件会加到T中。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 允许的拖动方向 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T refreshableView;
	private TextView headerText;
	private TextView footerText;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean pullToRefreshEnabled = true;
	private boolean isRefreshing = false;
	private OnRefreshListener2<T> refreshListener2;
	/**
	 * The platform's scaled touch slop, so small finger jitter does not start a pull.
	 */
	private final int touchSlop;
	private final int pullDistance;
	private float startY;
	/** 0：未拖动，1：从顶部下拉，-1：从底部上拉 */
	private int pulling = 0;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());
		headerText = newLabel(context);
		// super.addView is used because this class's own addView sends children into the
		// refreshable view.
		super.addView(headerText, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Called from this constructor, before a subclass's own fields are assigned, so
		// implementations must use only the arguments.
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 makes the refreshable view fill whatever space the two labels
		// leave.
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footerText = newLabel(context);
		super.addView(footerText, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView newLabel(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		tv.setPadding(0, pad, 0, pad);
		tv.setVisibility(View.GONE);
		return tv;
	}

	/** 创建可刷新的控件 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的控件是否已滚动到顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的控件是否已滚动到底部 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	/**
	 * ViewGroup's other addView overloads, and layout inflation, arrive here, so children written
	 * inside this view end up in the refreshable view.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// 布局中的子控件加到可刷新的控件中
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		this.pullToRefreshEnabled = enabled;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.refreshListener2 = listener;
	}

	/** 刷新结束，隐藏提示 */
	public void onRefreshComplete() {
		isRefreshing = false;
		// Also clears pulling, so no later move reaches onTouchEvent as part of an old drag.
		pulling = 0;
		headerText.setVisibility(View.GONE);
		footerText.setVisibility(View.GONE);
	}

	private boolean startAllowed() {
		return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
	}

	private boolean endAllowed() {
		return mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, gestures are left to the child, so a second request cannot start.
		if (!pullToRefreshEnabled || isRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			// Each gesture starts with no direction; a later move fixes it.
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - startY;
			// Example with slop 16px: a 20px downward move at the top in PULL_FROM_START sets
			// pulling to 1; the same move in PULL_FROM_END does nothing.
			if (dy > touchSlop && startAllowed() && isReadyForPullStart()) {
				pulling = 1;
			} else if (dy < -touchSlop && endAllowed() && isReadyForPullEnd()) {
				pulling = -1;
			}
			// Returning true takes the rest of the gesture from the child and sends it to
			// onTouchEvent.
			return pulling != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pullToRefreshEnabled || isRefreshing || pulling == 0) {
			return false;
		}
		// Multiplying by pulling makes the distance positive in both directions: an upward 80px
		// move while pulling is -1 gives 80.
		float dy = (event.getY() - startY) * pulling;
		TextView label = pulling == 1 ? headerText : footerText;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			label.setVisibility(View.VISIBLE);
			if (pulling == 1) {
				label.setText(dy >= pullDistance ? "松开刷新" : "下拉刷新");
			} else {
				label.setText(dy >= pullDistance ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Without a listener a long pull just resets, like a short one.
			if (dy >= pullDistance && refreshListener2 != null) {
				isRefreshing = true;
				label.setText(pulling == 1 ? "正在刷新..." : "正在加载...");
				if (pulling == 1) {
					refreshListener2.onPullDownToRefresh(this);
				} else {
					refreshListener2.onPullUpToRefresh(this);
				}
			} else {
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			return true;
		}
		return true;
	}
}
