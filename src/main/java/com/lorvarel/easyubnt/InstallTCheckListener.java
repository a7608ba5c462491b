package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

/**
 * Stores the checkbox state in the static InstallActivity.airmax; the activity argument is never
 * kept.
 */
final class InstallTCheckListener implements CompoundButton.OnCheckedChangeListener {
    InstallTCheckListener(InstallActivity paramInstallActivity) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        InstallActivity.airmax = paramBoolean;
    }
}
