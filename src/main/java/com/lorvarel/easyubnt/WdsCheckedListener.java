/*
 * Copies the WDS toggle state into the static InstallActivity.wds flag; the constructor argument
 * is not stored.
 */
package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

final class WdsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    WdsCheckedListener(InstallActivity activity) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        InstallActivity.wds = isChecked;
    }
}
