/*
 * Mirrors the PPPoE encryption checkbox into a static flag, so the choice outlives the screen
 * instance and every listener instance writes the same field.
 */
package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

/**
 * Stores the checkbox state in the static InstallActivity.pppoeEncryption; the activity argument
 * is never kept.
 */
final class PppoeEncryptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    PppoeEncryptionCheckedListener(InstallActivity activity) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        InstallActivity.pppoeEncryption = isChecked;
    }
}
