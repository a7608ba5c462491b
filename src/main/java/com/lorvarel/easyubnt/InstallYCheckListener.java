package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

/**
 * Stores the checkbox state in the static InstallActivity.upnp; the activity argument is never
 * kept.
 */
final class InstallYCheckListener implements CompoundButton.OnCheckedChangeListener {
    InstallYCheckListener(InstallActivity paramInstallActivity) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        InstallActivity.upnp = paramBoolean;
    }
}
