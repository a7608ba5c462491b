/*
 * Done callback that finishes the InstallActivity it was given when execute runs, closing that
 * screen.
 */
package com.lorvarel.easyubnt;

final class ActivityFinishCallback implements DoneCallback {
    private InstallActivity activity;

    ActivityFinishCallback(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute() {
        this.activity.finish();
    }
}
