package com.day.likecrm.common.view;

import java.util.Date;

/**
 * Abstract class rather than interface, so callers need only override onDateTimeSet; cancel
 * defaults to a no-op.
 */
public abstract class SlideDateTimeListener
{
    /**
     * Callback when a date and time have been set by the user
     *
     * @param date The date set by the user
     */
    public abstract void onDateTimeSet(Date date);

    /**
     * Callback when the user cancels.
     */
    public void onDateTimeCancel(){}
}
