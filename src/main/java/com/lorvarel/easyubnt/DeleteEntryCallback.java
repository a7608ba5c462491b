/*
 * Confirmed action of a delete prompt: removes the key at the stored list position from the
 * listener's screen and shows an error message if saving fails.
 */
package com.lorvarel.easyubnt;

import com.lorvarel.easyubntlite55.R;

import java.io.IOException;

final class DeleteEntryCallback implements DoneCallback {
    private DeleteItemLongClickListener listener;
    private int position;

    DeleteEntryCallback(DeleteItemLongClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void execute() {
        try {
            // execute cannot throw checked exceptions, so an IOException from removal is reported
            // to the user here instead of propagating.
            EncryptionKeysScreen.removeKey(this.listener.screen, this.position);
        } catch (IOException e) {
            AppUtils.showErrorMessageId(this.listener.screen, R.string.error_saving_file);
        }
    }
}
