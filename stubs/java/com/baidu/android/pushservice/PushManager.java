// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager (not served). A push
// service is not rebuilt: it is not available here, so starting it does nothing and no bind result
// or message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
