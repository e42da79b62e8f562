// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.charts.LineChart (not served): a View
// that keeps the line data and settings it is given and draws each data set as a line through its
// points (with circles, fill and value labels where enabled).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float categoryPos(RectF c, int index, int count) {
        if (count <= 1) {
            return c.centerX();
        }
        return c.left + index * c.width() / (count - 1);
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF c) {
        int count = xCount();
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            ILineDataSet set = mData.getDataSetByIndex(d);
            float[] range = valueRange(set.getAxisDependency());
            int shown = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            if (shown == 0) {
                continue;
            }
            // Points are joined by straight segments only, while the library can also draw cubic
            // curves.
            Path line = new Path();
            for (int j = 0; j < shown; j++) {
                Entry e = set.getEntryForIndex(j);
                float x = categoryPos(c, e.getXIndex(), count);
                float y = valuePos(c, range, e.getVal() * mPhaseY);
                if (j == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                Entry last = set.getEntryForIndex(shown - 1);
                // The fill always reaches the bottom edge of the content area, while the library's
                // default fill formatter fills to zero when a set spans both signs.
                fill.lineTo(categoryPos(c, last.getXIndex(), count), c.bottom);
                fill.lineTo(categoryPos(c, set.getEntryForIndex(0).getXIndex(), count), c.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                int color = set.getColor();
                mPaint.setColor(Color.argb(85, Color.red(color), Color.green(color), Color.blue(color)));
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(line, mPaint);
            mPaint.setStrokeWidth(1f);
            for (int j = 0; j < shown; j++) {
                Entry e = set.getEntryForIndex(j);
                float x = categoryPos(c, e.getXIndex(), count);
                float y = valuePos(c, range, e.getVal() * mPhaseY);
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getCircleColor());
                    // Circles are drawn solid, while the library by default also draws a hole in
                    // each circle.
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()), mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    applyText(set.getValueTextSize(), set.getValueTextColor());
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(set, e, d), x, y - dp(6f), mTextPaint);
                }
            }
        }
    }
}
