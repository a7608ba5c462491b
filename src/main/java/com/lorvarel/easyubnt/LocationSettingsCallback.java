package com.lorvarel.easyubnt;

import android.content.Intent;

final class LocationSettingsCallback implements DoneCallback {
    private InstallActivity theScreen;

    LocationSettingsCallback(InstallActivity paramInstallActivity) {
        this.theScreen = paramInstallActivity;
    }

    @Override
    public final void execute() {
        // Opens the system location settings screen through the standard settings intent action.
        this.theScreen.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
