/*
 * Cancelling the license error dialog finishes the activity held in LicenseActivator.instance.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class LicenseCancelListener implements DialogInterface.OnCancelListener {
    LicenseCancelListener(LicenseCallback paramLicenseCallback) {
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface) {
        LicenseActivator.instance.finish();
    }
}
