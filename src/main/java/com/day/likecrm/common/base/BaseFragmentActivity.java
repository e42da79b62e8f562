/*
 * Repeats BaseActivity's AppManager registration and keyboard hiding for FragmentActivity. It sets
 * no orientation and has no loading dialog, so screens that need those must add them themselves.
 */
package com.day.likecrm.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the screens that hold support fragments: registers with AppManager while open (so
 * that logout can finish them all), closes from a title bar's back button
 * (android:onClick="doBack"), and hides the keyboard.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removing before super.onDestroy means finishAllActivity never finds this screen after it
		// is destroyed.
		AppManager.removeActivity(this);
		super.onDestroy();
	}

	public void doBack(View view) {
		finish();
	}

	/** Hides the soft keyboard of the focused view, if any. */
	public void closeKeyboard() {
		View view = getCurrentFocus();
		// With no focused view there is no keyboard to hide.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
