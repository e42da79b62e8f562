/*
 * Contract for a detector that consumes motion events, reports whether a scale is in progress, and
 * notifies a gesture listener.
 */
package com.day.likecrm.opportunity.view;

import android.view.MotionEvent;

public interface GestureDetector {
	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
