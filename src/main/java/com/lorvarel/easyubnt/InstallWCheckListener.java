package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

/**
 * Stores the checkbox state in the static InstallActivity.blockManagement; the activity argument
 * is never kept.
 */
final class InstallWCheckListener implements CompoundButton.OnCheckedChangeListener {
    InstallWCheckListener(InstallActivity paramInstallActivity) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        InstallActivity.blockManagement = paramBoolean;
    }
}
