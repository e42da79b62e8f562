/*
 * Draws PieData as a full circle of wedges in onDraw, each sweeping its value's share of the
 * total. Drawing starts at the top and goes clockwise. An optional white disc then covers the
 * centre to make a ring. Wedge colours come from PieData, or from DEFAULT_COLORS when it has none,
 * and repeat by wedge index.
 */
package com.day.likecrm.view.chartlib.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.day.likecrm.view.chartlib.data.PieData;
import com.day.likecrm.view.chartlib.data.PieEntry;

/**
 * 饼图：按各块数值占总和的比例画扇形，颜色取PieData的颜色（循环使用）。绘制从简。
 */
public class PieChart extends View {
	private static final int[] DEFAULT_COLORS = {Color.rgb(149, 116, 255), Color.rgb(255, 115, 169),
			Color.rgb(63, 125, 252), Color.rgb(255, 128, 35), Color.rgb(255, 201, 35), Color.rgb(121, 183, 253)};

	private PieData mData;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final String mNoDataText = "暂无数据";
	/** 中间空心圆的半径，占饼图半径的百分比；0为实心饼图 */
	private float mHoleRadius = 0f;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(PieData data) {
		mData = data;
		invalidate();
	}

	/**
	 * 设置中间空心圆的半径（饼图半径的百分比，0到100），0为实心
	 */
	public void setHoleRadius(float percent) {
		// Clamped to 0..100, so 130 becomes 100 and -5 becomes 0.
		mHoleRadius = Math.max(0f, Math.min(100f, percent));
		invalidate();
	}

	public float getHoleRadius() {
		return mHoleRadius;
	}

	public PieData getData() {
		return mData;
	}

	/**
	 * 数据内容改变后调用，重新计算并重画
	 */
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float sum = mData == null ? 0 : mData.getYValueSum();
		// A null data set, no entries, or a non-positive sum shows the no-data text instead, which
		// also avoids dividing by zero below.
		if (sum <= 0) {
			mPaint.setColor(Color.GRAY);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
					getResources().getDisplayMetrics()));
			canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
			return;
		}
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// The pie is the largest square that fits inside the padding, centred along the longer
		// side. For example, a 300x200 content area gives a 200 square with 50 left over on each
		// side.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		mOval.set(left, top, left + size, top + size);
		int[] colors = mData.getColors().length > 0 ? mData.getColors() : DEFAULT_COLORS;
		float start = -90;
		for (int i = 0; i < mData.getEntries().size(); i++) {
			PieEntry entry = mData.getEntries().get(i);
			// Values of 1 and 3 sweep 90 and 270 degrees.
			float sweep = 360f * entry.getValue() / sum;
			mPaint.setColor(colors[i % colors.length]);
			canvas.drawArc(mOval, start, sweep, true, mPaint);
			start += sweep;
		}
		if (mHoleRadius > 0) {
			mPaint.setColor(Color.WHITE);
			// The hole's radius is a percentage of the pie's radius, so 50 with size 200 gives 50.
			// It is painted white over the wedges, not cut out.
			canvas.drawCircle(mOval.centerX(), mOval.centerY(), size / 2 * mHoleRadius / 100f, mPaint);
		}
	}
}
