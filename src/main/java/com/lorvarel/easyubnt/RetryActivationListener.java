/*
 * Retry button handler that asks the user for an activation code again.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class RetryActivationListener implements android.content.DialogInterface.OnClickListener{

	private SupportScreen screen; 
	
	RetryActivationListener(SupportScreen screen) {
		this.screen =screen; 

	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		LicenseChecker.promptActivationCode(this.screen);
	}
}
