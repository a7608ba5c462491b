package com.lorvarel.easyubnt;

/**
 * This callback closes the install screen when it runs.
 */
final class ActivityFinishCallback implements DoneCallback {
    private InstallActivity theScreen;

    ActivityFinishCallback(InstallActivity paramInstallActivity) {
        this.theScreen = paramInstallActivity;
    }

    @Override
    public final void execute() {
        this.theScreen.finish();
    }
}
