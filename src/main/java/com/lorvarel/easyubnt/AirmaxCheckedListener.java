/*
 * A checkbox listener whose every change overwrites a static InstallActivity field, so the last
 * state is shared by all instances and outlives the listener.
 */
package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

/**
 * Stores the checkbox state in the static InstallActivity.airmax; the activity argument is never
 * kept.
 */
final class AirmaxCheckedListener implements CompoundButton.OnCheckedChangeListener {
    AirmaxCheckedListener(InstallActivity activity) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        InstallActivity.airmax = isChecked;
    }
}
