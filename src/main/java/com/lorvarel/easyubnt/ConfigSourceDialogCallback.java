/*
 * A DoneCallback that holds the install activity and, when executed, hands control back to it to
 * show the config source dialog.
 */
package com.lorvarel.easyubnt;

final class ConfigSourceDialogCallback implements DoneCallback {
    private InstallActivity activity;

    ConfigSourceDialogCallback(InstallActivity activity) {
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
