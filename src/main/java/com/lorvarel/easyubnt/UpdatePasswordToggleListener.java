package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

import com.lorvarel.easyubntlite55.R;

final class UpdatePasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    private InstallActivity theActivity;

    UpdatePasswordToggleListener(InstallActivity paramInstallActivity) {
        this.theActivity = paramInstallActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        InstallActivity.updatePassword = paramBoolean;
        // Checking it shows the password fields and unchecking hides them.
        if (paramBoolean) {
            this.theActivity.showView(R.id.updatePasswordLayout);
            return;
        }
        this.theActivity.hideView(R.id.updatePasswordLayout);
    }
}
