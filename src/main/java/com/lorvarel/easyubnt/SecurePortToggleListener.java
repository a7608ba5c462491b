package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

import com.lorvarel.easyubntlite55.R;

final class SecurePortToggleListener implements CompoundButton.OnCheckedChangeListener {
    private InstallActivity theActivity;

    SecurePortToggleListener(InstallActivity paramInstallActivity) {
        this.theActivity = paramInstallActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        InstallActivity.secureConnection = paramBoolean;
        // The secure port field can only be edited while a secure connection is checked; the
        // static flag is set first.
        if (paramBoolean) {
            this.theActivity.findViewById(R.id.secureServerPortText).setEnabled(true);
            return;
        }
        this.theActivity.findViewById(R.id.secureServerPortText).setEnabled(false);
    }
}
