package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for the analytics library's global settings (no analytics service can be had here).
 * It takes the opt-out the start screen sets, and sends nothing.
 */
public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** Sets the app-level opt-out. */
	public void setAppOptOut(boolean optOut) {
	}
}
