/*
 * Colours an activity's status bar and reads the bar's height from the system dimension resource.
 */
package com.day.likecrm.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and height.
 */
public class StatusBarUtil {

	/** Paints the activity's status bar in the colour (Android 5.0 and later). */
	public static void setSystemStatusColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// A translucent status bar ignores setStatusBarColor, and the window paints the bar
			// colour only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so both flags change first.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	/** The status bar height in pixels; 0 when the system doesn't tell it. */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the name isn't found, which maps to a height of 0.
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
