/*
 * Checkbox handler that copies each checked change into a static flag of InstallActivity, so the
 * value outlives this listener instance.
 */
package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

/**
 * Stores the checkbox state in the static InstallActivity.upnp; the activity argument is never
 * kept.
 */
final class UpnpCheckedListener implements CompoundButton.OnCheckedChangeListener {
    UpnpCheckedListener(InstallActivity activity) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        InstallActivity.upnp = isChecked;
    }
}
