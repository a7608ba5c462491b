/*
 * Cancels the given task when the dialog is cancelled; cancel(false) only sets the flag, which the
 * task's loop checks on its next pass.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    private AsyncTask task;

    CancelTaskListener(ProgressDialogHelper dialog, AsyncTask task) {
    	super();
    	this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.task.cancel(false);
    }
}
