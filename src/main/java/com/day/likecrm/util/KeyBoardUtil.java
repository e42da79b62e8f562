/*
 * Wraps InputMethodManager calls that open the soft keyboard for a given field or for the focused
 * one, and that close it from an activity's window. Closing needs a window token, taken from the
 * focused view or, failing that, from the decor view.
 */
package com.day.likecrm.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard through InputMethodManager.
 */
public class KeyBoardUtil {

	/**
	 * 打开软键盘，焦点放在 editText 上
	 */
	public static void openKeybord(EditText editText, Context context) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// requestFocus comes first because showSoftInput acts on the view that has input focus.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 打开软键盘（当前获得焦点的输入框）
	 */
	public static void openKeybord(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
		// showing hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 关闭软键盘：context 须是 Activity，键盘从它的窗口收起
	 */
	public static void closeKeybord(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view still belongs to the window, so its token can
			// close the keyboard.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 关闭软键盘：只在有输入框获得焦点时收起
	 */
	public static void closeKeybord1(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
