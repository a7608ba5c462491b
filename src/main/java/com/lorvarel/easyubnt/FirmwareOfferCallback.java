/*
 * Done callback that offers the given firmware files in a chooser on the main screen, or shows a
 * no-firmware error when the array is null or empty.
 */
package com.lorvarel.easyubnt;

import com.lorvarel.easyubntlite55.R;

final class FirmwareOfferCallback implements DoneCallback {
    private String[] firmwareFiles;
    private MainScreen screen;

    FirmwareOfferCallback(String[] firmwareFiles, MainScreen screen) {
        this.firmwareFiles = firmwareFiles;
        this.screen = screen;
    }

    @Override
    public final void execute() {
        if ((this.firmwareFiles != null) && (this.firmwareFiles.length > 0)) {
            ConfigRowHolder2.showFirmwareChooser(this.screen, this.firmwareFiles);
        } else {
            AppUtils.showErrorMessageId(this.screen, R.string.error_no_firmware);
        }
        // The preference is set in both branches, so the latest-firmware offer is suppressed
        // whichever outcome occurred.
        this.screen.preferences.putBoolean("dontShowLatestFirmwareOffer", Boolean.valueOf(true));
    }
}
