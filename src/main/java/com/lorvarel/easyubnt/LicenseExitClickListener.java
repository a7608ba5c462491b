/*
 * Close-app button handler for the license error dialog; any click finishes the activity held in
 * LicenseActivator.instance.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class LicenseExitClickListener implements DialogInterface.OnClickListener {
    LicenseExitClickListener(LicenseCallback paramLicenseCallback) {
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        LicenseActivator.instance.finish();
    }
}
