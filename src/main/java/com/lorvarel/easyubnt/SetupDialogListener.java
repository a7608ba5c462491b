/*
 * Click listener for the setup dialog that forwards an accepting click to
 * SiteSurveySetup.applyRadioSettings; it does not close the dialog.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class SetupDialogListener implements DialogInterface.OnClickListener {
	private SiteSurveySetup setup;
	
	SetupDialogListener(SiteSurveySetup setup) {
		this.setup = setup;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int button) {
		switch (button) {
			// Only the positive button applies the settings.
			case DialogInterface.BUTTON_POSITIVE:
				setup.applyRadioSettings();
				break;
			}
		}
}
