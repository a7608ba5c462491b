/*
 * When the lite-version dialog from LicenseChecker.checkLicense is cancelled, calls restart on the
 * activity stored there.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class LicenseCancelListener2 implements DialogInterface.OnCancelListener {
	
	LicenseCancelListener2(LicenseChecker outer) {
		this.outer = outer;
	}

	@Override
	public final void onCancel(DialogInterface d) {
		outer.activity.restart();
	}
	
	private LicenseChecker	outer;
}
