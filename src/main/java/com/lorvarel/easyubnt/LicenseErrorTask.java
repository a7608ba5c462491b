/*
 * Runs on the activity's handler after a failed license check. It calls disconnect on the
 * activity, then shows an error dialog whose buttons retry the check or close the app. Cancelling
 * the dialog also finishes the activity.
 */
package com.lorvarel.easyubnt;

import android.app.AlertDialog;

import com.lorvarel.easyubntlite55.R;

final class LicenseErrorTask implements Runnable {
    private LicenseCallback callback;

    LicenseErrorTask(LicenseCallback paramLicenseCallback) {
        this.callback = paramLicenseCallback;
    }

    @Override
    public final void run() {
        LicenseActivator.instance.disconnect();
        LicenseCallback localLicenseCallback = this.callback;
        String localObject = LicenseActivator.instance.getString(R.string.error_google_play_unreachable);

        // Try again calls checkLicense again through the callback's owner, which creates a new
        // progress dialog and verifier.
        new AlertDialog.Builder(LicenseActivator.instance).
                setIcon(R.drawable.errordialog).
                setTitle(R.string.dialog_title_error).
                setMessage(localObject).
                setPositiveButton(R.string.button_try_again, new LicenseRetryClickListener(localLicenseCallback)).
                setOnCancelListener(new LicenseCancelListener(localLicenseCallback)).
                setNegativeButton(R.string.button_close_app, new LicenseExitClickListener(localLicenseCallback)).show();
    }
}
