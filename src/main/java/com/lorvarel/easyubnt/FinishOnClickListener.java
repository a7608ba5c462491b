package com.lorvarel.easyubnt;

import android.content.DialogInterface;

/**
 * Listener which closes the support screen. 
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {
	
	private SupportScreen screen ; 
	
	FinishOnClickListener(SupportScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Closes the support screen 
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Finishes whichever button was pressed.
		screen.finish();
	}

}
