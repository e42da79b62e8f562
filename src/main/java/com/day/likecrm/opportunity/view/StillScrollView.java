/*
 * One flag, stillFlg, switches off only ScrollView's scroll-to-child step; scrolling by touch and
 * by fling works as before.
 */
package com.day.likecrm.opportunity.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that, while setStillFlg(true) (a form shown read-only), stays where the user put it
 * instead of scrolling to a child that takes the focus.
 */
public class StillScrollView extends ScrollView {

    private boolean stillFlg;

    public StillScrollView(Context context) {
        super(context);
    }

    public StillScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStillFlg(boolean stillFlg) {
        this.stillFlg = stillFlg;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // A delta of 0 tells ScrollView to stay put when a child asks to be brought on screen, as
        // on focus; stillFlg starts false.
        return stillFlg ? 0 : super.computeScrollDeltaToGetChildRectOnScreen(rect);
    }
}
