package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.CompoundButton;

import com.lorvarel.easyubntlite55.R;

final class ScanListToggleListener implements CompoundButton.OnCheckedChangeListener {
    private InstallActivity theActivity;

    ScanListToggleListener(InstallActivity paramInstallActivity) {
        this.theActivity = paramInstallActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        InstallActivity.useScanList = paramBoolean;
        if (paramBoolean) {
            // GONE is used rather than INVISIBLE, so the hidden scan list takes no layout space
            // while the toggle is off.
            this.theActivity.findViewById(R.id.scanListLayout).setVisibility(View.VISIBLE);
            return;
        }
        this.theActivity.findViewById(R.id.scanListLayout).setVisibility(View.GONE);
    }
}
