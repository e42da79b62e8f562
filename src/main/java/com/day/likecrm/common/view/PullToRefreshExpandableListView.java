/*
 * An ExpandableListView with a footer label that asks the OnMoreCallBack for the next page when
 * the list is scrolled to its end. It follows the same footer contract as PullToRefreshListView:
 * nothing loads until onMoreComplete(true) sets canMore. isLoadingMore stays set until
 * onMoreComplete is called again, so the caller must report every load, failed ones too.
 */
package com.day.likecrm.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 滚动到底部加载更多的ExpandableListView，回调与PullToRefreshListView相同。
 */
public class PullToRefreshExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	private TextView footerText;
	private PullToRefreshListView.OnMoreCallBack moreCallBack;
	/** 是否还可以加载更多，由onMoreComplete设置 */
	private boolean canMore = false;
	private boolean isLoadingMore = false;

	public PullToRefreshExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LinearLayout footer = new LinearLayout(context);
		footerText = PullToRefreshListView.newLabel(context);
		footerText.setText("加载更多...");
		footerText.setVisibility(View.GONE);
		footer.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Not selectable, so the footer row never fires item clicks.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setMoreListner(PullToRefreshListView.OnMoreCallBack callBack) {
		this.moreCallBack = callBack;
	}

	/** 加载结束，canMore为false时不再加载更多 */
	public void onMoreComplete(boolean canMore) {
		this.canMore = canMore;
		isLoadingMore = false;
		footerText.setText("加载更多...");
		footerText.setVisibility(canMore ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最后一项（加载更多）可见时加载下一页
		if (canMore && !isLoadingMore && moreCallBack != null
				&& totalItemCount > getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// totalItemCount above the footer count means at least one group row exists, so an
			// empty list never triggers loading. The flag then blocks repeat calls while onScroll
			// keeps firing.
			isLoadingMore = true;
			footerText.setText("正在加载...");
			moreCallBack.onMore();
		}
	}
}
