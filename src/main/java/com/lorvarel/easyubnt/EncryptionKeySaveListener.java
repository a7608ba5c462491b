package com.lorvarel.easyubnt;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lorvarel.easyubntlite55.R;

import java.io.IOException;

final class EncryptionKeySaveListener implements DialogInterface.OnClickListener {
    private EditText keyText;
    private EditText name;
    private EncryptionKeysScreen theScreen;

    /**
     * The first EditText holds the key name and the second the key text, so swapping the arguments
     * would swap the saved values.
     */
    EncryptionKeySaveListener(EncryptionKeysScreen paramEncryptionKeysScreen, EditText paramEditText1, EditText paramEditText2) {
        this.theScreen = paramEncryptionKeysScreen;
        this.name = paramEditText1;
        this.keyText = paramEditText2;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        try {
            EncryptionKeysScreen.saveKey(this.theScreen, this.name.getText().toString(), this.keyText.getText().toString());
            return;
        } catch (IOException ignored) {
            AppUtils.showErrorMessageId(this.theScreen, R.string.error_saving_file);
        }
    }
}
