/*
 * Maps an animation fraction to a value on a back ease-out curve. setDuration must be called
 * first: with mDuration 0, t/d is 0/0 and the result is NaN.
 */
package com.day.likecrm.record.view;

import android.animation.TypeEvaluator;

/**
 * Evaluator for the add menu's buttons: moves past the end value and springs back to it
 * (a back ease-out over the given duration in milliseconds).
 */
public class KickBackAnimator implements TypeEvaluator<Float> {
    /**
     * The overshoot constant; a larger value swings further past the end value before settling
     * back.
     */
    private final float s = 1.70158f;
    private float mDuration = 0f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        // t is mDuration times fraction and d is mDuration, so t/d is just the fraction for any
        // non-zero duration.
        float t = mDuration * fraction;
        float b = startValue;
        float c = endValue - startValue;
        float d = mDuration;
        return calculate(t, b, c, d);
    }

    private Float calculate(float t, float b, float c, float d) {
        // Shifts progress from 0..1 to -1..0. For example, with start 0 and end 100: fraction 0
        // gives t=-1 and returns 0; fraction 0.5 gives t=-0.5 and returns about 108.8, past the
        // end; fraction 1 gives t=0 and returns exactly 100.
        t = t / d - 1;
        return c * (t * t * ((s + 1) * t + s) + 1) + b;
    }
}
