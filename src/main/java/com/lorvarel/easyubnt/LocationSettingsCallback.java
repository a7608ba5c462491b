/*
 * Done callback that opens the system location source settings screen by starting an activity with
 * that settings action from the install activity.
 */
package com.lorvarel.easyubnt;

import android.content.Intent;

final class LocationSettingsCallback implements DoneCallback {
    private InstallActivity activity;

    LocationSettingsCallback(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
