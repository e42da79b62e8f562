package com.day.likecrm.common.view.pullto.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that defines a Loading Layout. Loading Layouts can set the label
 * for different pull states.
 *
 */

public interface ILoadingLayout {

    /**
     * Each setter applies to this layout only; no label state is shared between layouts.
     */
    public abstract void setLastUpdatedLabel(CharSequence label);

    public abstract void setLoadingDrawable(Drawable drawable);

    public abstract void setPullLabel(CharSequence pullLabel);

    public abstract void setRefreshingLabel(CharSequence refreshingLabel);

    public abstract void setReleaseLabel(CharSequence releaseLabel);

    /**
     * The typeface applies to the labels this layout draws.
     */
    public abstract void setTextTypeface(Typeface tf);

}
