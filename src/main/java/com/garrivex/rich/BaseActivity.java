/*
 * Gives every screen a shared base: a static registry of screens that closeAllActivity can finish
 * in one go, plus a typed findViewById helper. Screens join the registry through pushOneActivity
 * and leave it in onDestroy, and every access to the list is synchronized on the list itself.
 */
package com.garrivex.rich;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Common superclass of the app's screens. It sets no content and touches no window feature, so
 * subclasses may still call requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends Activity {

	/** Screens that asked to be closed together (see closeAllActivity, used by the logout). */
	private static final List<Activity> activityList = new LinkedList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Remembers a screen, so that closeAllActivity finishes it.
	 */
	public void pushOneActivity(Activity activity) {
		synchronized (activityList) {
			// Null and already-registered screens are skipped, so a screen pushed twice is
			// finished once and needs a single remove.
			if (activity != null && !activityList.contains(activity)) {
				activityList.add(activity);
			}
		}
	}

	/**
	 * Finishes every remembered screen and forgets them.
	 */
	public static void closeAllActivity() {
		List<Activity> activities;
		synchronized (activityList) {
			// The list is copied and cleared under the lock and finished outside it, which keeps
			// the lock short; each finished screen's later onDestroy then finds nothing to remove.
			activities = new ArrayList<Activity>(activityList);
			activityList.clear();
		}
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * findViewById with the cast done for the caller.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T obtainView(int id) {
		return (T) findViewById(id);
	}

	@Override
	protected void onDestroy() {
		synchronized (activityList) {
			// Removing here stops the static list from holding a destroyed screen.
			activityList.remove(this);
		}
		super.onDestroy();
	}
}
