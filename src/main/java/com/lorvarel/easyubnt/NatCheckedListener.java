/*
 * Mirrors the NAT checkbox into a static flag, so its value belongs to the class and is shared by
 * every install screen instance.
 */
package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

/**
 * Stores the checkbox state in the static InstallActivity.nat; the activity argument is never
 * kept.
 */
final class NatCheckedListener implements CompoundButton.OnCheckedChangeListener {
    NatCheckedListener(InstallActivity activity) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        InstallActivity.nat = isChecked;
    }
}
