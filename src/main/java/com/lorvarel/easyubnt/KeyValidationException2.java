/*
 * Carries a reason string that getMessage returns in place of the superclass message, and logs a
 * verbose line whenever one is created.
 */
package com.lorvarel.easyubnt;

import android.util.Log;

public final class KeyValidationException2 extends Exception {
	private String message;

	public KeyValidationException2(String reason) {
		super();
		Log.v("Error","Key validation exception");
		message=reason;
	}	
	
	/**
	 * The int argument is not used, so this behaves like the one-argument constructor.
	 */
	public KeyValidationException2(String reason,int i) {
		super();
		Log.v("Error","Key validation exception");
		message=reason;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
}
