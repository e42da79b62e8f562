/*
 * Draws a horizontal bar chart straight onto the canvas in onDraw, using BarData and the axis and
 * description settings kept on the chart. Each distinct x value across all data sets becomes one
 * row, in ascending order. Within a row, each data set gets its own bar, stacked in data-set
 * order, with a length proportional to y on the right axis's scale. The ViewPortHandler is reset
 * on every draw to give the content rectangle that all positions are measured from. Setters that
 * change the data or the range call invalidate to redraw.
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

import com.day.likecrm.view.chartlib.components.Description;
import com.day.likecrm.view.chartlib.components.Legend;
import com.day.likecrm.view.chartlib.components.XAxis;
import com.day.likecrm.view.chartlib.components.YAxis;
import com.day.likecrm.view.chartlib.data.BarData;
import com.day.likecrm.view.chartlib.data.BarEntry;
import com.day.likecrm.view.chartlib.interfaces.datasets.IBarDataSet;
import com.day.likecrm.view.chartlib.utils.ViewPortHandler;

import java.util.TreeSet;

/**
 * 横向柱状图：每个x值一行，柱子从左向右按y值画出；左侧是x轴标签，底部是右侧y轴的刻度。
 * 设置的各项保存在图表上，可以读回；绘制从简（无动画、无拖动缩放）。
 */
public class HorizontalBarChart extends View {
	private BarData mData;
	private final Description mDescription = new Description();
	private final Legend mLegend = new Legend();
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
	private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
	/**
	 * Recomputed on every onDraw from the view size and the text sizes, so its rectangle reflects
	 * the most recent draw.
	 */
	private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String mNoDataText = "暂无数据";

	private boolean mDrawBorders, mDrawGridBackground, mDrawBarShadow;
	private boolean mDragEnabled = true, mScaleEnabled = true, mPinchZoom, mTouchEnabled = true;
	private boolean mHighlightPerTapEnabled = true, mHighlightPerDragEnabled = true;
	/** 可见的最大数值范围，0表示不限 */
	private float mVisibleYRangeMaximum = 0;

	public HorizontalBarChart(Context context) {
		super(context);
	}

	public HorizontalBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(BarData data) {
		mData = data;
		invalidate();
	}

	public BarData getData() {
		return mData;
	}

	/**
	 * Copies the four fields into the chart's own Description rather than keeping the argument, so
	 * later changes to the argument have no effect.
	 */
	public void setDescription(Description description) {
		mDescription.setText(description.getText());
		mDescription.setTextSize(description.getTextSize());
		mDescription.setTextColor(description.getTextColor());
		mDescription.setEnabled(description.isEnabled());
	}

	public Description getDescription() {
		return mDescription;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public void setDrawBorders(boolean enabled) {
		mDrawBorders = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return mDragEnabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return mTouchEnabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		mHighlightPerTapEnabled = enabled;
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
		mHighlightPerDragEnabled = enabled;
	}

	/**
	 * 可见的最大数值范围：超过这个范围的柱子画到边缘为止
	 */
	public void setVisibleYRangeMaximum(float maxYRange, YAxis.AxisDependency axis) {
		// A positive value fixes the scale at min plus this range. Bars longer than that are
		// clamped to the right edge; 0 brings back the data-based scale.
		mVisibleYRangeMaximum = maxYRange;
		invalidate();
	}

	public float getVisibleYRangeMaximum() {
		return mVisibleYRangeMaximum;
	}

	/**
	 * 恢复完整视图：不限制可见范围
	 */
	public void fitScreen() {
		mVisibleYRangeMaximum = 0;
		invalidate();
	}

	/**
	 * Y方向的动画：从简，直接重画
	 */
	public void animateY(int durationMillis) {
		invalidate();
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A shared 8sp spacing, used for the margins around the content and the gaps between text
		// and lines.
		float pad = sp(8);
		// With no data, or no entries in any set, only the centred no-data text is drawn, not even
		// the description.
		if (mData == null || mData.getEntryCount() == 0) {
			mPaint.setColor(Color.GRAY);
			mPaint.setTextSize(sp(12));
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
			return;
		}
		// The TreeSet merges equal x values from different sets into one row and sorts the rows
		// ascending. For example, sets with x values {2, 0} and {0, 1} give rows 0, 1, 2.
		TreeSet<Float> rows = new TreeSet<Float>();
		for (IBarDataSet set : mData.getDataSets()) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				rows.add(set.getEntryForIndex(i).getX());
			}
		}
		// The room for row labels is four times the x-axis text size; it is not measured from the
		// labels themselves.
		float labelWidth = sp(mXAxis.getTextSize()) * 4;
		float bottomSpace = sp(mAxisRight.getTextSize()) + pad * 2;
		// Sets the content margins: the left leaves room for the labels plus one pad, the top is
		// one pad, the right is three pads beyond full-length bars, and the bottom leaves room for
		// the tick labels.
		mViewPortHandler.setChartDimens(getWidth(), getHeight(), labelWidth + pad, pad, pad * 3, bottomSpace);
		RectF content = mViewPortHandler.getContentRect();
		// NaN means no minimum was set on the right axis, so the scale starts at 0.
		float min = Float.isNaN(mAxisRight.getAxisMinimum()) ? 0 : mAxisRight.getAxisMinimum();
		// The top of the scale is the visible range above min if one is set. Otherwise it is the
		// data maximum, but at least min + 1, so range is never zero. For example, min 0 with
		// every y equal to 0 gives max 1.
		float max = mVisibleYRangeMaximum > 0 ? min + mVisibleYRangeMaximum : Math.max(mData.getYMax(), min + 1);
		float range = max - min;

		// 底部刻度和竖向网格线
		int labelCount = Math.max(1, mAxisRight.getLabelCount());
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(sp(mAxisRight.getTextSize()));
		// labelCount is at least 1, so the divisions never divide by zero. labelCount + 1 ticks
		// are drawn, both ends included: a range of 0 to 100 with 4 labels gives 0, 25, 50, 75 and
		// 100.
		for (int i = 0; i <= labelCount; i++) {
			float value = min + range * i / labelCount;
			float x = content.left + content.width() * i / labelCount;
			if (mAxisRight.isDrawGridLinesEnabled()) {
				mPaint.setColor(mAxisRight.getGridColor());
				canvas.drawLine(x, content.top, x, content.bottom, mPaint);
			}
			if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
				mPaint.setColor(mAxisRight.getTextColor());
				canvas.drawText(format(value), x, content.bottom + pad + sp(mAxisRight.getTextSize()), mPaint);
			}
		}
		// The x-axis line is the left edge of the content area, because the categories run down
		// that side.
		if (mXAxis.isDrawAxisLineEnabled()) {
			mPaint.setColor(mXAxis.getAxisLineColor());
			canvas.drawLine(content.left, content.top, content.left, content.bottom, mPaint);
		}

		// 每行的标签和柱子
		int setCount = mData.getDataSets().size();
		// Rows split the content height evenly. rows is non-empty here, since the no-data check
		// found at least one entry.
		float rowHeight = content.height() / rows.size();
		// Bars fill 70% of a row, shared equally between the data sets, starting 15% down from the
		// row top. For example, a 100px row with 2 sets gives 35px bars at 15px and 50px.
		float barHeight = rowHeight * 0.7f / setCount;
		int row = 0;
		for (Float x : rows) {
			float rowTop = content.top + row * rowHeight;
			if (mXAxis.isDrawLabelsEnabled()) {
				String label = mXAxis.getValueFormatter() != null
						? mXAxis.getValueFormatter().getFormattedValue(x, mXAxis) : format(x);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				mPaint.setTextSize(sp(mXAxis.getTextSize()));
				mPaint.setColor(mXAxis.getTextColor());
				canvas.drawText(label, content.left - pad / 2, rowTop + rowHeight / 2 + sp(mXAxis.getTextSize()) / 3, mPaint);
			}
			for (int s = 0; s < setCount; s++) {
				IBarDataSet set = mData.getDataSets().get(s);
				for (int i = 0; i < set.getEntryCount(); i++) {
					BarEntry entry = set.getEntryForIndex(i);
					// Picks the entries that belong to this row. The row key came from these same
					// getX values, so exact float equality matches them.
					if (entry.getX() != x) {
						continue;
					}
					float top = rowTop + rowHeight * 0.15f + s * barHeight;
					// The bar length is y's fraction of the scale, clamped to 0..1 so values below
					// min or above max stop at the edges. For example, min 0, range 200 and y 50
					// give a quarter of the width.
					float right = content.left + content.width() * Math.min(1f, Math.max(0f, (entry.getY() - min) / range));
					mPaint.setColor(set.getColor());
					canvas.drawRect(content.left, top, right, top + barHeight, mPaint);
					// The data-set index s is passed so that a formatter can tell the sets apart;
					// without a formatter, format is used.
					String value = set.getValueFormatter() != null
							? set.getValueFormatter().getFormattedValue(entry.getY(), entry, s, mViewPortHandler)
							: format(entry.getY());
					mPaint.setTextAlign(Paint.Align.LEFT);
					mPaint.setTextSize(sp(set.getValueTextSize()));
					mPaint.setColor(set.getValueTextColor());
					canvas.drawText(value, right + pad / 2, top + barHeight / 2 + sp(set.getValueTextSize()) / 3, mPaint);
				}
			}
			row++;
		}

		// Drawn right-aligned, one pad in from the bottom-right corner.
		if (mDescription.isEnabled() && mDescription.getText() != null) {
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setTextSize(sp(mDescription.getTextSize()));
			mPaint.setColor(mDescription.getTextColor());
			canvas.drawText(mDescription.getText(), getWidth() - pad, getHeight() - pad / 2, mPaint);
		}
	}

	private static String format(float value) {
		// Whole numbers print without a decimal part, so 3.0 prints as 3 while 2.5 stays 2.5.
		return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
	}
}
