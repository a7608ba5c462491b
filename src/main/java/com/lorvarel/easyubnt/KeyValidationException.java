package com.lorvarel.easyubnt;

import android.content.Context;
import android.util.Log;

/**
 * Exception carrying a message for the user, e.g. when a license key cannot be validated   
 *
 */
public final class KeyValidationException extends Exception {
	
	/** Message for user */
	private String message ; 
	
	/**
	 * Creates a new KeyValidationException with custom message
	 * @param context
	 *  	activity or context instance 
	 * @param textId
	 * 		message to display 
	 */
	public KeyValidationException(Context context, Integer textId) {
		Log.v("Error", "Key validation exception");
		// The text is resolved at construction, so textId must name an existing string resource.
		this.message = context.getString(textId);
	}
	
	
	/**
	 *
	 * Creates a new instance of {@link KeyValidationException} with
	 * custom message
	 * @param message
	 * 		message to display
	 */
	public KeyValidationException(String  message) {
		Log.v("Error", "Key validation exception");
		this.message = message; 
	}
	
	/**
	 * Returns the message of the current exception
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public final String getMessage() {
		// Returns this field, not Throwable's message, which these constructors never set.
		return this.message; 
	}
}
