/*
 * Checkbox listener that stores the scan-list choice in the static useScanList, then shows the
 * scan list layout when checked and hides it when unchecked.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.CompoundButton;

import com.lorvarel.easyubntlite55.R;

final class ScanListToggleListener implements CompoundButton.OnCheckedChangeListener {
    private InstallActivity activity;

    ScanListToggleListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        InstallActivity.useScanList = isChecked;
        if (isChecked) {
            this.activity.findViewById(R.id.scanListLayout).setVisibility(View.VISIBLE);
            return;
        }
        // GONE rather than INVISIBLE, so the hidden layout takes up no space on screen.
        this.activity.findViewById(R.id.scanListLayout).setVisibility(View.GONE);
    }
}
