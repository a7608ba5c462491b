package com.google.a.a.a;

import android.content.Context;

/**
 * Stand-in for the analytics library's global settings (no analytics service can be had here).
 * It takes the opt-out the start screen sets, and sends nothing.
 */
public class N {
	private static N instance;

	public static N a(Context context) {
		if (instance == null) {
			instance = new N();
		}
		return instance;
	}

	/** Sets the app-level opt-out. */
	public void b(boolean optOut) {
	}
}
