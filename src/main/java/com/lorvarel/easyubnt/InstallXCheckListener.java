package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

/**
 * Stores the checkbox state in the static InstallActivity.nat; the activity argument is never
 * kept.
 */
final class InstallXCheckListener implements CompoundButton.OnCheckedChangeListener {
    InstallXCheckListener(InstallActivity paramInstallActivity) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        InstallActivity.nat = paramBoolean;
    }
}
