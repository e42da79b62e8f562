/*
 * Only the vertical overscroll distance is changed, to a fixed density-scaled limit; the springing
 * back is ListView's own.
 */
package com.day.likecrm.opportunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that springs back when pulled past its ends (a short overscroll distance).
 */
public class BounceListView extends ListView {

    private static final int MAX_OVERSCROLL_DP = 60;
    private int maxOverscroll;

    public BounceListView(Context context) {
        super(context);
        init(context);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 60 dp in pixels: on a density 2.0 screen, 60 × 2.0 = 120 pixels, truncated to an int.
        maxOverscroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
        // ALWAYS lets even a list too short to scroll be pulled past its ends.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is replaced; the horizontal one passes through as the framework
        // gave it.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverscroll, isTouchEvent);
    }
}
