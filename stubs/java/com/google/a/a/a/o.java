package com.google.a.a.a;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the analytics library's activity tracker (no analytics service can be had here).
 * It keeps the calls the screens make on start and stop, and sends nothing.
 */
public class o {
	private static o instance;

	public static o a(Context context) {
		if (instance == null) {
			instance = new o();
		}
		return instance;
	}

	/** Activity started. */
	public void a(Activity activity) {
	}

	/** Activity stopped. */
	public void a() {
	}
}
