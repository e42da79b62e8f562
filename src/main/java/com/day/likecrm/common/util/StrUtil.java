/*
 * Gathers stateless helpers: a mobile-number check, screen size and dp/px conversion, window
 * dimming, keyboard hiding, amount formatting, and a network check that forwards to
 * NetWorkAvailable.
 */
package com.day.likecrm.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Screen, keyboard, number-format and phone-number helpers shared by the screens.
 */
public class StrUtil {

	/** A mainland mobile number: 11 digits starting with 1 and 3 to 9. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean checkMobile(String mobile) {
		// Surrounding spaces are trimmed before matching, so a number padded with spaces still
		// passes; null gives false.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/** The screen size in pixels, read from the context's window manager. */
	public static Point getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		return point;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value: at density 2.0, 10.3 dp is
		// 20.6 + 0.5 = 21.1, giving 21 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding in reverse: 21 px at density 2.0 is 10.5 + 0.5 = 11, giving 11 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/** Dims (alpha below 1) or restores (1) the activity's window behind a popup. */
	public static void backgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The window's attributes must be set back before the new alpha shows.
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

	/** Hides the soft keyboard from the activity's focused view. */
	public static void closeInputFromWindow(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** The amount with thousands separators and two decimals, e.g. 1234567.5 gives "1,234,567.50". */
	public static String formatTosepara(double data) {
		return new DecimalFormat("#,##0.00").format(data);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetWorkAvailable.isNetworkAvailable(context);
	}
}
