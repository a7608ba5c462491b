package com.lorvarel.easyubnt;

final class InstallDoneCallback implements DoneCallback {
    private InstallActivity activity;

    InstallDoneCallback(InstallActivity activity) {
        this.activity = activity;
    }

    /**
     * Continues the install flow with the config source dialog.
     */
    @Override
    public final void execute() {
        activity.showConfigSourceDialog();
    }
}
