/*
 * Turns a dialog cancellation into a call of the DoneCallback given at construction, so cancel
 * handling uses the same callback type as the button listeners.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class CancelCallbackListener implements DialogInterface.OnCancelListener {
    private DoneCallback callback;

    CancelCallbackListener(DoneCallback doneCallback) {
        this.callback = doneCallback;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        callback.execute();
    }
}
