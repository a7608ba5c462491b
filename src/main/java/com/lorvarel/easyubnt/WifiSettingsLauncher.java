/*
 * DoneCallback that, when executed, has EasyUbnt open the system Wi-Fi settings screen with
 * request code 0.
 */
package com.lorvarel.easyubnt;

import android.content.Intent;

final class WifiSettingsLauncher implements DoneCallback {
    private EasyUbnt easyUbnt;

    WifiSettingsLauncher(EasyUbnt app) {
        easyUbnt = app;
    }

    @Override
    public final void execute() {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        easyUbnt.startActivityForResult(intent, 0);
    }
}
