// Stand-in for the Umeng share SDK's com.umeng.socialize.utils.DeviceConfig (not served): only its
// static application context, which the app reads as a global context. The SDK keeps the
// application context it was started with; the stand-in takes the running application when the
// class is first used.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {

    public static Context context = currentApplication();

    static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
