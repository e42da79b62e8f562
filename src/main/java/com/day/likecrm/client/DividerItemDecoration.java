/*
 * Adds nothing of its own: the constructor passes context and orientation straight to the support
 * library's DividerItemDecoration.
 */
package com.day.likecrm.client;

import android.content.Context;

/**
 * The divider between the rows of the top menu: the support library's divider for a list of the
 * given orientation (1 vertical, 0 horizontal).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
