/*
 * Dialog button handler that sends every click to the activity held by the given LicenseChecker,
 * passing null as buyFull's view argument.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

/**
 * The lite dialog's upgrade button: opens the market page, as EasyUbnt.buyFull does.
 */
final class UpgradeClickListener implements DialogInterface.OnClickListener {
	
	UpgradeClickListener(LicenseChecker outer) {
		this.outer = outer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		outer.activity.buyFull(null);
	}
	
	private LicenseChecker outer;
}
