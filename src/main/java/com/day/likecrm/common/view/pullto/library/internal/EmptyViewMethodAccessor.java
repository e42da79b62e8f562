package com.day.likecrm.common.view.pullto.library.internal;

import android.view.View;

/**
 * Gives access to the public and the internal way of setting the empty view.
 *
 */
public interface EmptyViewMethodAccessor {

    /**
     * The internal path sets the empty view without going through the public setEmptyView.
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * The public entry point, which may do more than the internal one.
     */
    public void setEmptyView(View emptyView);
}
