/*
 * Dialog click handler that saves the SSID and key typed into two EditText fields through
 * EncryptionKeysScreen.saveKey. The text is read when the button is clicked, not at construction,
 * so it is whatever the user last entered.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lorvarel.easyubntlite55.R;

import java.io.IOException;

final class EncryptionKeySaveListener implements DialogInterface.OnClickListener {
    private EditText keyText;
    private EditText ssidText;
    private EncryptionKeysScreen screen;

    EncryptionKeySaveListener(EncryptionKeysScreen screen, EditText ssidText, EditText keyText) {
        this.screen = screen;
        this.ssidText = ssidText;
        this.keyText = keyText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            EncryptionKeysScreen.saveKey(this.screen, this.ssidText.getText().toString(), this.keyText.getText().toString());
            return;
        } catch (IOException ignored) {
            // An IOException from saving is shown as an error message on the screen instead of
            // being rethrown.
            AppUtils.showErrorMessageId(this.screen, R.string.error_saving_file);
        }
    }
}
