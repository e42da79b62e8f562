// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.utils.ViewPortHandler (not served):
// the chart's drawing area, handed to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF mContentRect = new RectF();

    public void restrainViewPort(float left, float top, float right, float bottom) {
        // This takes the edges themselves. The library takes offsets and subtracts the right and
        // bottom ones from the chart size.
        mContentRect.set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}
