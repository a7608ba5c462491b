/*
 * Done callback that uploads the stored config map through InstallActivity.uploadConfigMap with
 * the flag false, the counterpart of ReloadEnabledCallback, which passes true.
 */
package com.lorvarel.easyubnt;

import java.util.HashMap;

final class ReloadDisabledCallback implements DoneCallback {
    private InstallActivity activity;
    private HashMap configMap;

    ReloadDisabledCallback(InstallActivity activity, HashMap configMap) {
        this.activity = activity;
        this.configMap = configMap;
    }

    @Override
    public final void execute() {
        InstallActivity.uploadConfigMap(this.activity, this.configMap, false);
    }
}
