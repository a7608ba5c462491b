/*
 * Checkbox listener that stores the secure-connection choice in the static secureConnection and
 * enables the secure server port field only while the box is checked.
 */
package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

import com.lorvarel.easyubntlite55.R;

final class SecurePortToggleListener implements CompoundButton.OnCheckedChangeListener {
    private InstallActivity activity;

    SecurePortToggleListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        InstallActivity.secureConnection = isChecked;
        if (isChecked) {
            this.activity.findViewById(R.id.secureServerPortText).setEnabled(true);
            return;
        }
        // The field stays visible but disabled, so any port already typed is kept while the box is
        // unchecked.
        this.activity.findViewById(R.id.secureServerPortText).setEnabled(false);
    }
}
