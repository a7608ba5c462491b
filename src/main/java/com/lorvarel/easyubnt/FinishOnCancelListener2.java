package com.lorvarel.easyubnt;

import android.content.DialogInterface;

/**
 * Cancelling the dialog finishes the whole activity.
 */
final class FinishOnCancelListener2 implements DialogInterface.OnCancelListener {
    private InstallActivity activity;

    FinishOnCancelListener2(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
