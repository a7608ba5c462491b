package com.lorvarel.easyubnt;

import java.util.HashMap;

final class ReloadDisabledCallback implements DoneCallback {
    private InstallActivity theActivity;
    private HashMap theMap;

    ReloadDisabledCallback(InstallActivity paramInstallActivity, HashMap paramHashMap) {
        this.theActivity = paramInstallActivity;
        this.theMap = paramHashMap;
    }

    @Override
    public final void execute() {
        // It reapplies the captured config map; it differs from ReloadEnabledCallback only in
        // passing false.
        InstallActivity.uploadConfigMap(this.theActivity, this.theMap, false);
    }
}
