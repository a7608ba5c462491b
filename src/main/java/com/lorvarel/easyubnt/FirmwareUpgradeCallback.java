/*
 * Done callback that starts a firmware upgrade. It first cancels any running upgrade through
 * ConfigRowHolder2, then runs a new FirmwareUpgradeTask on the static firmwareFileName appended
 * directly to the screen's firmware directory, with no separator added.
 */
package com.lorvarel.easyubnt;

final class FirmwareUpgradeCallback implements DoneCallback {
    private FirmwareSelectListener listener;

    FirmwareUpgradeCallback(FirmwareSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final void execute() {
        ConfigRowHolder2.cancelFirmwareUpgrade();
        ConfigRowHolder2.firmwareTask = new FirmwareUpgradeTask(this.listener.screen);
        ConfigRowHolder2.firmwareTask.execute(StoragePaths.firmwareDirectory(this.listener.screen) + ConfigRowHolder2.firmwareFileName);
    }
}
