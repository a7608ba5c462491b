/*
 * Handles the Continue button of the lite-version dialog from LicenseChecker.checkLicense by
 * calling restart on the stored activity.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class LicenseNegativeListener implements DialogInterface.OnClickListener {
	
	LicenseNegativeListener(LicenseChecker outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		outer.activity.restart();
	}
	
	private LicenseChecker outer;
}
