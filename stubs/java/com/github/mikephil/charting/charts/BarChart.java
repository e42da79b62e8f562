// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.charts.BarChart (not served): a View
// that keeps the bar data and settings it is given and draws the bars of each category side by side,
// with their value labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    @Override
    protected float categoryPos(RectF c, int index, int count) {
        if (isHorizontal()) {
            return c.bottom - (index + 0.5f) * c.height() / count;
        }
        return c.left + (index + 0.5f) * c.width() / count;
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF c) {
        int count = xCount();
        int sets = mData.getDataSetCount();
        boolean horizontal = isHorizontal();
        float groupSize = (horizontal ? c.height() : c.width()) / count;
        for (int d = 0; d < sets; d++) {
            IBarDataSet set = mData.getDataSetByIndex(d);
            float space = set.getBarSpace() * groupSize;
            float barSize = (groupSize - space) / sets;
            float[] range = valueRange(set.getAxisDependency());
            float base = valuePos(c, range, Math.max(range[0], Math.min(0f, range[1])));
            // This loop ignores mPhaseX, so animateX has no visible effect on bars here, unlike
            // the library, where the x phase limits how many bars are drawn.
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                int i = e.getXIndex();
                float start = horizontal
                        ? c.bottom - (i + 1) * groupSize + space / 2f + (sets - 1 - d) * barSize
                        : c.left + i * groupSize + space / 2f + d * barSize;
                float end = valuePos(c, range, e.getVal() * mPhaseY);
                if (mDrawBarShadow) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getBarShadowColor());
                    if (horizontal) {
                        canvas.drawRect(c.left, start, c.right, start + barSize, mPaint);
                    } else {
                        canvas.drawRect(start, c.top, start + barSize, c.bottom, mPaint);
                    }
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(j));
                if (horizontal) {
                    canvas.drawRect(Math.min(base, end), start, Math.max(base, end), start + barSize, mPaint);
                } else {
                    canvas.drawRect(start, Math.min(base, end), start + barSize, Math.max(base, end), mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    String text = formatValue(set, e, d);
                    applyText(set.getValueTextSize(), set.getValueTextColor());
                    float offset = dp(4f) * (mDrawValueAboveBar ? 1f : -1f);
                    if (horizontal) {
                        mTextPaint.setTextAlign(mDrawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT);
                        canvas.drawText(text, end + offset, start + barSize / 2f + set.getValueTextSize() / 3f, mTextPaint);
                    } else {
                        mTextPaint.setTextAlign(Paint.Align.CENTER);
                        float y = mDrawValueAboveBar ? end - offset : end - offset + set.getValueTextSize();
                        canvas.drawText(text, start + barSize / 2f, y, mTextPaint);
                    }
                }
            }
        }
    }
}
