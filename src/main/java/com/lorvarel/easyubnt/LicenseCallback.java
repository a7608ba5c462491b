/*
 * Receives verification results and moves them onto the activity's handler. Success posts
 * LicenseSuccessTask and failure posts LicenseErrorTask, in each case only while the activity is
 * not finishing.
 */
package com.lorvarel.easyubnt;

import licensing.VerificationListener;

final class LicenseCallback implements VerificationListener {
    final LicenseActivator owner;

    LicenseCallback(LicenseActivator paramLicenseActivator) {
        this.owner = paramLicenseActivator;
    }

    @Override
    public final void onSuccess() {
        if (!LicenseActivator.instance.isFinishing()) {
            LicenseActivator.instance.handler.post(new LicenseSuccessTask(this));
        }
    }

    @Override
    public final void onError(int paramInt) {
        // An error is treated as a failure only when EasyUbnt.ENABLED is set; otherwise nothing
        // happens and no dialog appears.
        if (EasyUbnt.ENABLED) {
            onFailure();
        }
    }

    @Override
    public final void onFailure() {
        if (!LicenseActivator.instance.isFinishing()) {
            LicenseActivator.instance.handler.post(new LicenseErrorTask(this));
        }
    }
}
