/*
 * Declares an easing curve as a TimeInterpolator that maps animation progress to eased progress.
 */
package com.day.likecrm.view.chartlib.animation;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;

/**
 * 动画缓动函数
 *
 */
@SuppressLint("NewApi")
public interface EasingFunction extends TimeInterpolator {

	float getInterpolation(float input);
}
