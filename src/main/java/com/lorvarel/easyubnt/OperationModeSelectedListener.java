/*
 * Reacts to the operation-mode spinner by storing its position in the static
 * InstallActivity.networkMode and showing the form sections for that mode.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

final class OperationModeSelectedListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity activity;

    OperationModeSelectedListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        InstallActivity.networkMode = position;
        // Position 0 shows the bridge section and hides the router section; the LAN and WAN
        // interface layouts keep their current visibility.
        if (position == 0) {
            this.activity.showView(R.id.bridgeLayout);
            this.activity.hideView(R.id.routerLayout);
            return;
        }
        this.activity.hideView(R.id.bridgeLayout);
        this.activity.showView(R.id.routerLayout);
        // Position 2 keeps the router section but hides both interface layouts; any other nonzero
        // position shows them.
        if (position == 2) {
            this.activity.hideView(R.id.lanInterfaceLayout);
            this.activity.hideView(R.id.wanInterfaceLayout);
            return;
        }
        this.activity.showView(R.id.lanInterfaceLayout);
        this.activity.showView(R.id.wanInterfaceLayout);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
