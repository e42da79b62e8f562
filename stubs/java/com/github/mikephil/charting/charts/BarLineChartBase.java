// Stand-in for MPAndroidChart 2.x (not served): the common part of bar and line charts. A View that
// keeps the data, axes, legend, description and interaction settings the app hands it (readable
// back through the getters) and draws plainly: axes, grid, labels, description and legend around
// the series that each chart type draws in drawSeries.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();

    private String mDescription = "Description";
    private int mDescriptionColor = Color.BLACK;
    private float mDescriptionTextSize = dp(8f);
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground = true;
    private boolean mDrawBorders;
    private boolean mHighlightPerTap = true;
    private boolean mHighlightPerDrag = true;

    /** Largest value range shown at once (0: all), and the centre of the shown range. */
    private float mVisibleYRange;
    private float mViewYCenter = Float.NaN;
    private float mLastTouch;

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /**
     * This only schedules a redraw; the library's notifyDataSetChanged instead recomputes value
     * ranges, axes, legend and offsets, which this stub works out again on every onDraw.
     */
    public void notifyDataSetChanged() {
        invalidate();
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

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setDescription(String description) {
        mDescription = description == null ? "" : description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    /**
     * Any size is accepted here, while the library clamps the description size to between 6 and 16
     * dp before converting it.
     */
    public void setDescriptionTextSize(float size) {
        mDescriptionTextSize = dp(size);
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public String getNoDataTextDescription() {
        return mNoDataTextDescription;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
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

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoom;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTap;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDrag;
    }

    /** Shows at most {@code range} of the value axis at once; the rest is reached by dragging. */
    public void setVisibleYRangeMaximum(float range, YAxis.AxisDependency axis) {
        // The axis argument is ignored, so one visible range applies to both value axes, where the
        // library sets it for the given axis.
        mVisibleYRange = range;
        invalidate();
    }

    public float getVisibleYRangeMaximum() {
        return mVisibleYRange;
    }

    /** Moves the shown value range so that it is centred on {@code yValue}. */
    public void moveViewToY(float yValue, YAxis.AxisDependency axis) {
        // The axis argument is ignored here as well, so one centre serves both value axes.
        mViewYCenter = yValue;
        invalidate();
    }

    /**
     * Moves the view to the category {@code xIndex} and the value {@code yValue}; all categories
     * are always shown, so only the value range moves (centred on {@code yValue}).
     */
    public void moveViewTo(float xIndex, float yValue, YAxis.AxisDependency axis) {
        moveViewToY(yValue, axis);
    }

    /** Shows the whole value range again. */
    public void fitScreen() {
        mVisibleYRange = 0f;
        mViewYCenter = Float.NaN;
        invalidate();
    }

    public void animateX(int durationMillis) {
        animate(durationMillis, null, true);
    }

    public void animateY(int durationMillis) {
        animate(durationMillis, null, false);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animate(durationMillis, easing, false);
    }

    private void animate(int durationMillis, Easing.EasingOption easing, final boolean xPhase) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        if (easing != null) {
            animator.setInterpolator(Easing.getEasingFunctionFromOption(easing));
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (xPhase) {
                    mPhaseX = phase;
                } else {
                    mPhaseY = phase;
                }
                invalidate();
            }
        });
        if (xPhase) {
            mPhaseX = 0f;
        } else {
            mPhaseY = 0f;
        }
        animator.start();
    }

    /** The number of categories along the x axis. */
    protected int xCount() {
        int count = mData.getXValCount();
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                count = Math.max(count, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        return Math.max(count, 1);
    }

    /** The value range {min, max} shown for the data sets drawn against that axis. */
    protected float[] valueRange(YAxis.AxisDependency axis) {
        float[] full = getAxis(axis).computeRange(mData.getYMin(axis), mData.getYMax(axis));
        if (mVisibleYRange > 0 && mVisibleYRange < full[1] - full[0]) {
            float start = Float.isNaN(mViewYCenter) ? full[0] : mViewYCenter - mVisibleYRange / 2f;
            start = Math.max(full[0], Math.min(start, full[1] - mVisibleYRange));
            return new float[]{start, start + mVisibleYRange};
        }
        return full;
    }

    protected String formatValue(IDataSet<? extends Entry> set, Entry e, int dataSetIndex) {
        if (set.getValueFormatter() != null) {
            return set.getValueFormatter().getFormattedValue(e.getVal(), e, dataSetIndex, mViewPortHandler);
        }
        // Without a formatter this stub always prints one decimal, while the library's default
        // formatter picks the number of decimals from the size of the data's values.
        return new DecimalFormat("###,###,##0.0").format(e.getVal());
    }

    protected void applyText(float size, int color) {
        mTextPaint.setTextSize(size);
        mTextPaint.setColor(color);
        mTextPaint.setTypeface(null);
    }

    protected boolean isHorizontal() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSetCount() == 0 || mData.getYValCount() == 0) {
            applyText(dp(12f), Color.rgb(247, 189, 51));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            if (mNoDataTextDescription != null && mNoDataTextDescription.length() > 0) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f,
                        getHeight() / 2f + mTextPaint.getTextSize() * 1.5f, mTextPaint);
            }
            return;
        }
        float pad = dp(8f);
        float labelSpace = mXAxis.isDrawLabelsEnabled() ? mXAxis.getTextSize() * 1.6f : 0f;
        // Label margins are fixed widths here, while the library measures the labels to size its
        // offsets.
        float valueLabelWidth = dp(40f);
        float left = pad + (!isHorizontal() && mAxisLeft.isDrawLabelsEnabled() ? valueLabelWidth : 0f)
                + (isHorizontal() && mXAxis.isDrawLabelsEnabled() ? dp(60f) : 0f);
        float right = getWidth() - pad - (!isHorizontal() && mAxisRight.isDrawLabelsEnabled() ? valueLabelWidth : 0f);
        float top = pad + (isHorizontal() && mAxisLeft.isDrawLabelsEnabled() ? labelSpace : 0f)
                + (!isHorizontal() && mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? labelSpace : 0f);
        float legendSpace = mLegend.isEnabled() ? Math.max(mLegend.getFormSize(), mLegend.getTextSize()) + pad : 0f;
        float bottom = getHeight() - pad - legendSpace
                - (isHorizontal() && mAxisRight.isDrawLabelsEnabled() ? labelSpace : 0f)
                - (!isHorizontal() && mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? labelSpace : 0f);
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        RectF c = mViewPortHandler.getContentRect();

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, mPaint);
        }
        drawValueAxis(canvas, c, mAxisLeft);
        drawValueAxis(canvas, c, mAxisRight);
        drawCategoryAxis(canvas, c);
        canvas.save();
        canvas.clipRect(c.left, c.top - dp(20f), c.right + dp(40f), c.bottom);
        drawSeries(canvas, c);
        canvas.restore();
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(c, mPaint);
        }
        drawLegend(canvas, getHeight() - pad - legendSpace / 2f);
        if (mDescription.length() > 0) {
            applyText(mDescriptionTextSize, mDescriptionColor);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - pad, getHeight() - pad, mTextPaint);
        }
    }

    /** Where a value lands along the value axis, in pixels. */
    protected float valuePos(RectF c, float[] range, float value) {
        float f = (value - range[0]) / (range[1] - range[0]);
        return isHorizontal() ? c.left + f * c.width() : c.bottom - f * c.height();
    }

    private void drawValueAxis(Canvas canvas, RectF c, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean leftAxis = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float[] range = valueRange(axis.getAxisDependency());
        int count = axis.getLabelCount();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        applyText(axis.getTextSize(), axis.getTextColor());
        mTextPaint.setTypeface(axis.getTypeface());
        for (int i = 0; i < count; i++) {
            // Labels split the range into equal steps from its minimum to its maximum, while the
            // library rounds the step to a readable interval.
            float v = range[0] + (range[1] - range[0]) * i / (count - 1);
            float p = valuePos(c, range, v);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                if (isHorizontal()) {
                    canvas.drawLine(p, c.top, p, c.bottom, mPaint);
                } else {
                    canvas.drawLine(c.left, p, c.right, p, mPaint);
                }
            }
            if (axis.isDrawLabelsEnabled()) {
                String label = axis.getFormattedLabel(v);
                if (isHorizontal()) {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, p, leftAxis ? c.top - dp(4f) : c.bottom + axis.getTextSize() * 1.3f, mTextPaint);
                } else {
                    mTextPaint.setTextAlign(leftAxis ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(label, leftAxis ? c.left - dp(4f) : c.right + dp(4f), p + axis.getTextSize() / 3f, mTextPaint);
                }
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(axis.getAxisLineColor());
            if (isHorizontal()) {
                float y = leftAxis ? c.top : c.bottom;
                canvas.drawLine(c.left, y, c.right, y, mPaint);
            } else {
                float x = leftAxis ? c.left : c.right;
                canvas.drawLine(x, c.top, x, c.bottom, mPaint);
            }
        }
    }

    /** Centre of category {@code index} along the category axis, in pixels. */
    protected abstract float categoryPos(RectF c, int index, int count);

    private void drawCategoryAxis(Canvas canvas, RectF c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        int count = xCount();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        applyText(mXAxis.getTextSize(), mXAxis.getTextColor());
        mTextPaint.setTypeface(mXAxis.getTypeface());
        boolean bottomSide = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        for (int i = 0; i < count; i++) {
            float p = categoryPos(c, i, count);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                if (isHorizontal()) {
                    canvas.drawLine(c.left, p, c.right, p, mPaint);
                } else {
                    canvas.drawLine(p, c.top, p, c.bottom, mPaint);
                }
            }
            // Every category gets a label here, while the library skips labels by a modulus so
            // that they do not overlap.
            if (mXAxis.isDrawLabelsEnabled() && i < mData.getXValCount()) {
                String label = mData.getXVals().get(i);
                if (isHorizontal()) {
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, c.left - dp(4f), p + mXAxis.getTextSize() / 3f, mTextPaint);
                } else {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, p, bottomSide ? c.bottom + mXAxis.getTextSize() * 1.3f : c.top - dp(4f), mTextPaint);
                }
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            if (isHorizontal()) {
                canvas.drawLine(c.left, c.top, c.left, c.bottom, mPaint);
            } else {
                float y = bottomSide ? c.bottom : c.top;
                canvas.drawLine(c.left, y, c.right, y, mPaint);
            }
        }
    }

    /**
     * The legend is always one row from the left edge, while the library places it by its position
     * setting.
     */
    private void drawLegend(Canvas canvas, float centerY) {
        if (!mLegend.isEnabled() || mLegend.getTextSize() <= 0f) {
            return;
        }
        applyText(mLegend.getTextSize(), mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float form = mLegend.getFormSize();
        float x = dp(8f);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            String label = set.getLabel() == null ? "" : set.getLabel();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor());
            if (form > 0f) {
                if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + form / 2f, centerY, form / 2f, mPaint);
                } else {
                    canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, mPaint);
                }
            }
            x += form + dp(3f);
            canvas.drawText(label, x, centerY + mLegend.getTextSize() / 3f, mTextPaint);
            x += mTextPaint.measureText(label) + mLegend.getXEntrySpace();
        }
    }

    /** Draws the data sets inside the content rectangle. */
    protected abstract void drawSeries(Canvas canvas, RectF c);

    /**
     * Only value-axis panning is handled, and only once a visible range is set; scaling, pinch
     * zoom and tap or drag highlighting are kept as flags but never acted on, unlike the library.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (!mDragEnabled || mVisibleYRange <= 0) {
            return true;
        }
        float pos = isHorizontal() ? event.getX() : event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouch = pos;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                RectF c = mViewPortHandler.getContentRect();
                float length = isHorizontal() ? c.width() : c.height();
                if (length > 0) {
                    float[] range = valueRange(YAxis.AxisDependency.RIGHT);
                    float delta = (pos - mLastTouch) / length * (range[1] - range[0]);
                    mViewYCenter = (range[0] + range[1]) / 2f + (isHorizontal() ? -delta : delta);
                    mLastTouch = pos;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }
}
