// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.animation.Easing (not served): the
// easing curves of chart animations.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /**
     * Holds only EaseInCubic, unlike the library's many options.
     */
    public enum EasingOption {
        EaseInCubic
    }

    public static TimeInterpolator getEasingFunctionFromOption(EasingOption option) {
        return new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                return t * t * t;
            }
        };
    }
}
