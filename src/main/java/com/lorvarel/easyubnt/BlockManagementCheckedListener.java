/*
 * Mirrors the block-management checkbox into a static flag, so the value lives with the class
 * rather than with any activity instance and survives the screen being recreated.
 */
package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

/**
 * Stores the checkbox state in the static InstallActivity.blockManagement; the activity argument
 * is never kept.
 */
final class BlockManagementCheckedListener implements CompoundButton.OnCheckedChangeListener {
    BlockManagementCheckedListener(InstallActivity activity) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        InstallActivity.blockManagement = isChecked;
    }
}
