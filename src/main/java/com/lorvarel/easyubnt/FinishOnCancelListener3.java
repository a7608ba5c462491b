/*
 * Finishes the support screen when its dialog is cancelled, such as with back.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class FinishOnCancelListener3 implements DialogInterface.OnCancelListener {

	private SupportScreen screen; 
	
	FinishOnCancelListener3(SupportScreen screen) {
		this.screen = screen; 
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.screen.finish();
	}	
}
