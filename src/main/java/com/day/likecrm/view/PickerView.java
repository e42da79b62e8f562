/*
 * Draws a vertical list of strings centred on the selected index and shifted by the current drag
 * offset, with text shrinking and fading away from the centre. A touch move changes that offset
 * and steps the selection whenever the offset passes half an item. Releasing snaps back to the
 * selected row and reports it. setData and setSelected clamp the index and clear the offset, and
 * every change invalidates for a redraw.
 */
package com.day.likecrm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：上下拖动选择一项文字，选中项居中显示，松手后回调onSelect
 */
public class PickerView extends View {
	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private Paint mPaint;
	private float mMaxTextSize;
	private float mMinTextSize;
	/** 每一项的高度 */
	private float mItemHeight;
	private float mLastDownY;
	/** 拖动产生的偏移 */
	private float mMoveLen = 0;
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		mItemHeight = mMaxTextSize * 2.2f;
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * 设置数据和初始选中项
	 */
	public void setData(List<String> datas, int selected) {
		mDataList = datas == null ? new ArrayList<String>() : datas;
		setSelected(selected);
	}

	public void setSelected(int selected) {
		// The index is clamped into range. An empty list gives 0, which onDraw and performSelect
		// never read because both check for emptiness first.
		mCurrentSelected = Math.max(0, Math.min(selected, mDataList.size() - 1));
		mMoveLen = 0;
		invalidate();
	}

	public int getSelected() {
		return mCurrentSelected;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default height shows five items.
		int h = (int) (mItemHeight * 5);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDataList.isEmpty()) {
			return;
		}
		float centerY = getHeight() / 2f;
		// The number of rows needed to cover half the view, plus one spare, so that rows partly
		// scrolled in are drawn too.
		int half = (int) (getHeight() / mItemHeight / 2) + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = centerY + i * mItemHeight + mMoveLen;
			// scale is 1 at the centre and falls to 0 at the top or bottom edge. It sets the text
			// size between 14sp and 20sp and the alpha between 90 and 255.
			float scale = Math.max(0, 1 - Math.abs(y - centerY) / (getHeight() / 2f));
			mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
			mPaint.setColor(Color.argb((int) (90 + 165 * scale), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// 偏移超过半项时换到相邻一项
			while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= mItemHeight;
			}
			while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mItemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the offset snaps the list to the selected row before the listener is told.
			mMoveLen = 0;
			invalidate();
			performSelect();
			break;
		}
		// Returning true for every event makes this view receive the whole gesture.
		return true;
	}

	private void performSelect() {
		if (mSelectListener != null && !mDataList.isEmpty()) {
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
