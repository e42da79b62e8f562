// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage (not served): the image of a
// share, from a path/URL or a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    /**
     * Never read here; the SDK loads the image from these.
     */
    private String url;
    private int resId;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
