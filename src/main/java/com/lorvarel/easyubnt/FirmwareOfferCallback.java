package com.lorvarel.easyubnt;

import com.lorvarel.easyubntlite55.R;

final class FirmwareOfferCallback implements DoneCallback {
    private String[] firmwareFiles;
    private MainScreen theScreen;

    FirmwareOfferCallback(String[] paramArrayOfString, MainScreen paramMainScreen) {
        this.firmwareFiles = paramArrayOfString;
        this.theScreen = paramMainScreen;
    }

    @Override
    public final void execute() {
        // A null or empty file list shows an error instead of the chooser.
        if ((this.firmwareFiles != null) && (this.firmwareFiles.length > 0)) {
            ConfigRowHolder2.showFirmwareChooser(this.theScreen, this.firmwareFiles);
        } else {
            AppUtils.showErrorMessageId(this.theScreen, R.string.error_no_firmware);
        }
        // This is set in both branches, so the flag is recorded even when no firmware was found.
        this.theScreen.preferences.putBoolean("dontShowLatestFirmwareOffer", Boolean.valueOf(true));
    }
}
