// Stand-in for the Alibaba feedback SDK's com.alibaba.sdk.android.feedback.impl.FeedbackAPI (not
// served): only its static application context, which the app reads as a global context. The SDK
// keeps the application context it was started with; the stand-in takes the running application
// when the class is first used. The feedback service itself is not rebuilt.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;

public class FeedbackAPI {

    public static Context mContext = currentApplication();

    static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
