package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the analytics library's activity tracker (no analytics service can be had here).
 * It keeps the calls the screens make on start and stop, and sends nothing.
 */
public class EasyTracker {
	private static EasyTracker instance;

	public static EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/** Activity started. */
	public void activityStart(Activity activity) {
	}

	/** Activity stopped. */
	public void activityStop(Activity activity) {
	}
}
