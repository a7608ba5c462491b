/*
 * Done callback that uploads the stored config map through InstallActivity.uploadConfigMap with
 * the flag true, the counterpart of ReloadDisabledCallback, which passes false.
 */
package com.lorvarel.easyubnt;

import java.util.HashMap;

final class ReloadEnabledCallback implements DoneCallback {
    private InstallActivity activity;
    private HashMap configMap;

    ReloadEnabledCallback(InstallActivity activity, HashMap configMap) {
        this.activity = activity;
        this.configMap = configMap;
    }

    @Override
    public final void execute() {
        InstallActivity.uploadConfigMap(this.activity, this.configMap, true);
    }
}
