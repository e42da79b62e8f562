/*
 * Shows the text as a Toast for the short duration, without queueing or cancelling earlier toasts.
 */
package com.day.likecrm.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts.
 */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
