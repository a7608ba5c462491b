package com.lorvarel.easyubnt;

import java.util.HashMap;

final class ReloadEnabledCallback implements DoneCallback {
    private InstallActivity theActivity;
    private HashMap theMap;

    ReloadEnabledCallback(InstallActivity paramInstallActivity, HashMap paramHashMap) {
        this.theActivity = paramInstallActivity;
        this.theMap = paramHashMap;
    }

    @Override
    public final void execute() {
        // It reapplies the captured config map; it differs from ReloadDisabledCallback only in
        // passing true.
        InstallActivity.uploadConfigMap(this.theActivity, this.theMap, true);
    }
}
