/*
 * Copies the DFS toggle state into the static InstallActivity.dfs flag; the constructor argument
 * is not stored.
 */
package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

final class DfsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    DfsCheckedListener(InstallActivity activity) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        InstallActivity.dfs = isChecked;
    }
}
