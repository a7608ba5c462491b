/*
 * Exception carrying either a literal message or a string resource id. The show methods display
 * the literal text when it is set, otherwise they resolve the id against the activity.
 * showMessageAndFinish also finishes the activity.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;

import com.lorvarel.easyubntlite55.R;

/**
 * Holds a message to be displayed
 * 
 */
public final class DisplayableException extends Exception {
	private Integer messageId;
	private String message;
	private boolean dismissed = false;
	
	public DisplayableException(int id) {
		messageId = id;
	}
	
	public DisplayableException(String newMessage) {
		message = newMessage;
	}
	
	public final void showMessage(Activity context) {
		// A null activity makes both show methods do nothing.
		if (context != null) {
			AppUtils.showErrorMessage(context, message != null ? message : context.getString(messageId));
		}
	}
	
	public final void showMessageAndFinish(Activity context) {
		if (context != null) {
			AppUtils.showErrorMessage(context, message != null ? message : context.getString(messageId));
			context.finish();
		}
	}
	
	public final String getMessage()
	{
		return this.message;
	}
	
}
