package com.lorvarel.easyubnt;

import android.content.DialogInterface;

import com.lorvarel.easyubntlite55.R;

final class FirmwareSelectListener implements DialogInterface.OnClickListener {
    private String[] firmwareFiles;
    final MainScreen screen;

    FirmwareSelectListener(String[] firmwareFiles, MainScreen screen) {
        this.firmwareFiles = firmwareFiles;
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The name is stored statically before confirming, because FirmwareUpgradeCallback reads
        // it from there; which must be a valid index into firmwareFiles.
        ConfigRowHolder2.firmwareFileName = this.firmwareFiles[which];
        AppUtils.showMessageConfirmDialog(this.screen, R.string.dialog_title_firmware_upgrade, this.screen.getString(R.string.dialog_do_you_want_to_upgrade_to_firmware, ConfigRowHolder2.firmwareFileName), new FirmwareUpgradeCallback(this), null);
    }
}
