// Stand-in for cn.jarlen.photoedit.utils.DensityUtils (photo-edit library, not served): dp to pixel.
package cn.jarlen.photoedit.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
