/*
 * One flag, scanScroll, gates both touch paths of the pager. It starts true, so paging by swipe
 * works until it is turned off.
 */
package com.day.likecrm.opportunity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The detail screens' tab pager: setScanScroll(false) stops paging by swipe (while a page is being
 * edited); tabs still move it with setCurrentItem.
 */
public class OpportunityViewPage extends ViewPager {

    private boolean scanScroll = true;

    public OpportunityViewPage(Context context) {
        super(context);
    }

    public OpportunityViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scanScroll is false, && skips super entirely, so the pager never intercepts and
        // touches stay with the page's children.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here also drops any swipe already under way, so the page stays where it
        // is.
        return scanScroll && super.onTouchEvent(ev);
    }
}
