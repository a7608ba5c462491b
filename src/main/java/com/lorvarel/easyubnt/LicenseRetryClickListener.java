/*
 * Try-again handler for the license error dialog, which restarts verification by calling
 * checkLicense on the callback's owning LicenseActivator with the same stored activity.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class LicenseRetryClickListener implements DialogInterface.OnClickListener {
    private LicenseCallback callback;

    LicenseRetryClickListener(LicenseCallback paramLicenseCallback) {
        this.callback = paramLicenseCallback;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.callback.owner.checkLicense(LicenseActivator.instance);
    }
}
