// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.charts.HorizontalBarChart (not
// served): a BarChart laid on its side, categories from the bottom up (x labels at the left) and
// values growing to the right (left-axis labels on top, right-axis labels below).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
