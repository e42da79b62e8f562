// Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI (not served): no share client
// ever returns to the activity here, so there is nothing to hand on or release.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
