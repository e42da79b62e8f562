/*
 * Subclasses inherit these lifecycle hooks, so a subclass that overrides onCreate or onDestroy
 * must call super, or the AppManager list and the loading dialog fall out of step with the screen.
 */
package com.day.likecrm.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.day.likecrm.view.ShowRoundProcessDialog;

/**
 * Base of the app's screens: registers with AppManager while open (so that logout can finish
 * them all), keeps portrait unless a subclass clears isOrientation before super.onCreate, shows
 * and cancels a loading dialog, hides the keyboard, and closes on the title bar's back button
 * (android:onClick="doBack").
 */
public class BaseActivity extends Activity {

	protected boolean isOrientation = true;
	private ShowRoundProcessDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isOrientation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		AppManager.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling before super.onDestroy keeps the dialog from staying on a window that is
		// going away.
		cancelLoading();
		AppManager.removeActivity(this);
		super.onDestroy();
	}

	public void doBack(View view) {
		finish();
	}

	public void showLoading() {
		// One dialog is created lazily and reused for the activity's whole life, so repeated calls
		// show the same dialog rather than stacking new ones.
		if (loadingDialog == null) {
			loadingDialog = new ShowRoundProcessDialog(this);
		}
		loadingDialog.show();
	}

	public void cancelLoading() {
		// Does nothing if showLoading never ran.
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	/** Hides the soft keyboard of the focused view, if any. */
	public void closeKeyboard() {
		View view = getCurrentFocus();
		// getCurrentFocus is null when no view has focus, and then there is no window token to
		// hide the keyboard from.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
