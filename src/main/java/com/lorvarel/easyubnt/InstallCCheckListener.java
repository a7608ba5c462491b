package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

/**
 * Stores the checkbox state in the static InstallActivity.pppoeEncryption; the activity argument
 * is never kept.
 */
final class InstallCCheckListener implements CompoundButton.OnCheckedChangeListener {
    InstallCCheckListener(InstallActivity paramInstallActivity) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        InstallActivity.pppoeEncryption = paramBoolean;
    }
}
