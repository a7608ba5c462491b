/*
 * Runs the stored DoneCallback when its dialog button is pressed, ignoring the dialog and the
 * button index.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class RetryCallbackListener implements DialogInterface.OnClickListener {
    private DoneCallback callback;

    RetryCallbackListener(DoneCallback doneCallback) {
        this.callback = doneCallback;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        callback.execute();
    }
}
