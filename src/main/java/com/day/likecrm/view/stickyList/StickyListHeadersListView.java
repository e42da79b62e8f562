package com.day.likecrm.view.stickyList;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带分组头的ListView：适配器实现StickyListHeadersAdapter，每组第一项上方显示该组的头
 * （getHeaderId不同于上一项时）；setAreHeadersSticky(true)时当前组的头停在列表顶部。
 * 滑到底部时回调OnMoreCallBack加载更多，加载完成后调用onMoreComplete。
 * 条目的position与适配器中的position相同。
 */
public class StickyListHeadersListView extends ListView {
	private StickyListHeadersAdapter mStickyAdapter;
	private boolean mAreHeadersSticky = true;
	private boolean mDrawingListUnderStickyHeader = true;
	private View mStickyHeader;
	private long mStickyHeaderId = -1;
	private OnMoreCallBack mMoreCallBack;
	private OnScrollListener mOnScrollListener;
	/** 还有更多数据可加载 */
	private boolean mHasMore = true;
	/** 正在加载更多 */
	private boolean mLoadingMore = false;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (mMoreCallBack != null && mHasMore && !mLoadingMore && totalItemCount > 0
						&& visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					mLoadingMore = true;
					mMoreCallBack.onMore();
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof StickyListHeadersAdapter) {
			mStickyAdapter = (StickyListHeadersAdapter) adapter;
			super.setAdapter(new HeaderWrapperAdapter(mStickyAdapter));
		} else {
			mStickyAdapter = null;
			super.setAdapter(adapter);
		}
		mStickyHeader = null;
		mStickyHeaderId = -1;
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		mAreHeadersSticky = areHeadersSticky;
		invalidate();
	}

	public boolean getAreHeadersSticky() {
		return mAreHeadersSticky;
	}

	/**
	 * true时列表内容在悬停的头下方继续绘制，false时列表内容从头的下方开始裁剪
	 */
	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
		invalidate();
	}

	public void setMoreListner(OnMoreCallBack callBack) {
		mMoreCallBack = callBack;
	}

	/**
	 * 加载更多完成
	 *
	 * @param isMore 是否还有更多数据
	 */
	public void onMoreComplete(boolean isMore) {
		mHasMore = isMore;
		mLoadingMore = false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mStickyAdapter == null || !mAreHeadersSticky || getChildCount() == 0
				|| mStickyAdapter.getCount() == 0) {
			super.dispatchDraw(canvas);
			return;
		}
		int first = Math.min(getFirstVisiblePosition(), mStickyAdapter.getCount() - 1);
		long headerId = mStickyAdapter.getHeaderId(first);
		mStickyHeader = mStickyAdapter.getHeaderView(first, headerId == mStickyHeaderId ? mStickyHeader : null, this);
		mStickyHeaderId = headerId;
		measureHeader(mStickyHeader);
		int headerHeight = mStickyHeader.getMeasuredHeight();
		// 下一组的头顶上来时，当前的头被推上去
		int offset = 0;
		View second = getChildAt(1);
		if (second != null && first + 1 < mStickyAdapter.getCount()
				&& mStickyAdapter.getHeaderId(first + 1) != headerId && second.getTop() < headerHeight) {
			offset = second.getTop() - headerHeight;
		}
		if (mDrawingListUnderStickyHeader) {
			super.dispatchDraw(canvas);
		} else {
			canvas.save();
			canvas.clipRect(0, headerHeight + offset, getWidth(), getHeight());
			super.dispatchDraw(canvas);
			canvas.restore();
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), offset);
		canvas.clipRect(0, 0, mStickyHeader.getMeasuredWidth(), headerHeight);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	private void measureHeader(View header) {
		if (header.getLayoutParams() == null) {
			header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

	public interface OnMoreCallBack {
		void onMore();
	}

	/**
	 * 把每项包在一个纵向的LinearLayout里，组的第一项前面加上组头
	 */
	private static class HeaderWrapperAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter mDelegate;

		HeaderWrapperAdapter(StickyListHeadersAdapter delegate) {
			mDelegate = delegate;
			mDelegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mDelegate.areAllItemsEnabled();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
					: new WrapperView(parent.getContext());
			View item = mDelegate.getView(position, wrapper.item, wrapper);
			View header = null;
			if (position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1)) {
				header = mDelegate.getHeaderView(position, wrapper.header, wrapper);
			}
			wrapper.update(header, item);
			return wrapper;
		}
	}

	private static class WrapperView extends LinearLayout {
		View header;
		View item;

		WrapperView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void update(View newHeader, View newItem) {
			removeAllViews();
			if (newHeader != null) {
				detach(newHeader);
				addView(newHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				header = newHeader;
			}
			detach(newItem);
			addView(newItem, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			item = newItem;
		}

		private static void detach(View v) {
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
		}
	}
}
