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
			// -1 is DialogInterface.BUTTON_POSITIVE; only that button applies the settings.
			case -1:
				setup.applyRadioSettings();
				break;
			}
		}
}
