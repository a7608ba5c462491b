/*
 * Runs the stored DoneCallback each time its dialog button is pressed; the dialog and button index
 * are not consulted.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class OkCallbackListener implements DialogInterface.OnClickListener {
    private DoneCallback callback;

    OkCallbackListener(DoneCallback doneCallback) {
        this.callback = doneCallback;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        callback.execute();
    }
}
