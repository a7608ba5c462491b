/*
 * Checkbox listener that stores the update-password choice in the static updatePassword before
 * changing the view, so the flag already holds the new state when showView or hideView runs.
 */
package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

import com.lorvarel.easyubntlite55.R;

final class UpdatePasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    private InstallActivity activity;

    UpdatePasswordToggleListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        InstallActivity.updatePassword = isChecked;
        // Checking it shows the password fields and unchecking hides them.
        if (isChecked) {
            this.activity.showView(R.id.updatePasswordLayout);
            return;
        }
        this.activity.hideView(R.id.updatePasswordLayout);
    }
}
