/*
 * A ListView with a pull-down refresh label in a fixed header row and a load-more label in a
 * footer row. onTouchEvent tracks a downward drag that starts with the header as the first visible
 * row, and calls OnRefreshListener once the drag is released past pullDistance. onScroll asks
 * OnMoreCallBack for the next page when the last row shows. Each request stays locked until the
 * caller reports back through onRefreshComplete or onMoreComplete, and loading more is held off
 * during a refresh.
 */
package com.day.likecrm.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滚动到底部加载更多的ListView。
 * 列表头部固定有一个刷新头，所以条目的position比适配器的位置大1。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多回调 */
	public interface OnMoreCallBack {
		void onMore();
	}

	private TextView headerText;
	private TextView footerText;
	private OnRefreshListener refreshListener;
	private OnMoreCallBack moreCallBack;
	/** 是否还可以加载更多，由onMoreComplete设置 */
	private boolean canMore = false;
	private boolean isLoadingMore = false;
	private boolean isRefreshing = false;
	/** 手指按下时的y坐标，-1表示此次触摸不是从列表顶部开始 */
	private float startY = -1;
	private int pullDistance;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 60dp in pixels; at density 2 it is 120px, the drag needed before a release refreshes.
		pullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());
		LinearLayout header = new LinearLayout(context);
		headerText = newLabel(context);
		headerText.setVisibility(View.GONE);
		header.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Not selectable, so the header row yields no item clicks; it still takes position 0.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerText = newLabel(context);
		footerText.setText("加载更多...");
		footerText.setVisibility(View.GONE);
		footer.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	/**
	 * Package-private so PullToRefreshExpandableListView builds its footer label the same way.
	 */
	static TextView newLabel(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		tv.setPadding(0, pad, 0, pad);
		return tv;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setMoreListner(OnMoreCallBack callBack) {
		this.moreCallBack = callBack;
	}

	/** 刷新结束，收起刷新头 */
	public void onRefreshComplete() {
		isRefreshing = false;
		headerText.setVisibility(View.GONE);
	}

	/** 加载结束，canMore为false时不再加载更多 */
	public void onMoreComplete(boolean canMore) {
		this.canMore = canMore;
		isLoadingMore = false;
		footerText.setText("加载更多...");
		footerText.setVisibility(canMore ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a refresh listener, or while a refresh is running, touches go straight to the
		// list.
		if (refreshListener != null && !isRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// -1 marks a touch that started below the top, so it does not count as a pull.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that scrolls the list back to the top begins counting from the point
				// where the top was reached.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					float dy = ev.getY() - startY;
					if (dy > 0) {
						headerText.setVisibility(View.VISIBLE);
						// Example at density 2: a 130px drag shows 松开刷新, a 90px drag shows 下拉刷新.
						headerText.setText(dy >= pullDistance ? "松开刷新" : "下拉刷新");
					} else {
						headerText.setVisibility(View.GONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a real lift past pullDistance refreshes; a cancel just hides the label.
				if (startY >= 0 && ev.getAction() == MotionEvent.ACTION_UP
						&& ev.getY() - startY >= pullDistance) {
					refresh();
				} else {
					headerText.setVisibility(View.GONE);
				}
				// Reset so the next gesture decides afresh from its own ACTION_DOWN.
				startY = -1;
				break;
			}
		}
		// Always passed on, so the list keeps scrolling during the pull.
		return super.onTouchEvent(ev);
	}

	private void refresh() {
		isRefreshing = true;
		headerText.setVisibility(View.VISIBLE);
		headerText.setText("正在刷新...");
		// isRefreshing stays true, and pulls are ignored, until onRefreshComplete is called after
		// the refresh ends.
		refreshListener.onRefresh();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最后一项（加载更多）可见时加载下一页
		if (canMore && !isLoadingMore && !isRefreshing && moreCallBack != null
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Set before calling out, so further onScroll calls do nothing until onMoreComplete
			// clears it.
			isLoadingMore = true;
			footerText.setText("正在加载...");
			moreCallBack.onMore();
		}
	}
}
