/*
 * Switches the bridge IP form between DHCP and static addressing when a radio button is checked.
 * It records the choice as code 0 or 1 in the static InstallActivity.bridgeIpType and shows only
 * the matching layout.
 */
package com.lorvarel.easyubnt;

import android.widget.RadioGroup;

import com.lorvarel.easyubntlite55.R;

final class BridgeIpTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private InstallActivity activity;

    BridgeIpTypeCheckedListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.ipTypeDhcp) {
            InstallActivity.bridgeIpType = Integer.valueOf(0);
            this.activity.showView(R.id.bridgeDhcpLayout);
            this.activity.hideView(R.id.bridgeStaticLayout);
            return;
        }
        // Any checked id other than ipTypeDhcp selects code 1 and the static layout.
        InstallActivity.bridgeIpType = Integer.valueOf(1);
        this.activity.hideView(R.id.bridgeDhcpLayout);
        this.activity.showView(R.id.bridgeStaticLayout);
    }
}
