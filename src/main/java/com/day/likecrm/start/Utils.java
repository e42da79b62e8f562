/*
 * Two static lookups with no state: a saved flag in the default shared preferences and a meta-data
 * string from the app's own manifest.
 */
package com.day.likecrm.start;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Push helpers for the guide screen: whether push is already bound, and a manifest meta-data value
 * (the push "api_key").
 */
public class Utils {

    /** True once "bind_flag" is saved as "ok" in the default preferences. */
    public static boolean hasBind(Context context) {
        // The default "" makes a missing key false; the compare ignores case, so "OK" also counts.
        return "ok".equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("bind_flag", ""));
    }

    /** The application's meta-data value under the name, or null. */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // No meta-data block, an absent key or a value that is not a string all give null.
            return metaData == null ? null : metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
