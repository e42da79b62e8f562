/*
 * Catches the IllegalArgumentException from ViewPager's intercept step and answers false, so the
 * touch goes on to the child view instead of ending the screen with a crash.
 */
package com.day.likecrm.opportunity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The image viewer's pager: a ViewPager that drops the pointer-index errors a zoomed image's
 * multi-touch can raise while it intercepts touches.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
