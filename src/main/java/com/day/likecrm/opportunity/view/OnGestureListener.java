/*
 * Receives drag deltas, flings with their start point and velocity, and scale factors around a
 * focus point.
 */
package com.day.likecrm.opportunity.view;

public interface OnGestureListener {
	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
