/*
 * Ties a dialog's cancel, such as the back button, to the end of the install screen, so backing
 * out of the dialog also leaves the screen.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

/**
 * Cancelling the dialog finishes the whole activity.
 */
final class FinishInstallOnCancelListener implements DialogInterface.OnCancelListener {
    private InstallActivity activity;

    FinishInstallOnCancelListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
