/*
 * Runs on the activity's handler after a successful check and calls disconnect, then restart, on
 * the activity.
 */
package com.lorvarel.easyubnt;

final class LicenseSuccessTask implements Runnable {
    LicenseSuccessTask(LicenseCallback paramLicenseCallback) {
    }

    @Override
    public final void run() {
        LicenseActivator.instance.disconnect();
        LicenseActivator.instance.restart();
    }
}
