/*
 * All state lives in the one static list, so every caller shares it whether or not getAppManager
 * was called; the instance it returns holds nothing of its own.
 */
package com.day.likecrm.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (BaseActivity and BaseFragmentActivity add and remove themselves) so
 * that logout and an expired session can finish them all.
 */
public class AppManager {

	private static final List<Activity> activities = new ArrayList<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public static void addActivity(Activity activity) {
		// The contains check keeps an activity listed once even if it registers twice.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open activity. */
	public static void finishAllActivity() {
		// Looping over a copy lets removeActivity change the list without breaking the loop. clear
		// then empties it, and a later removeActivity for an activity already cleared does
		// nothing.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
