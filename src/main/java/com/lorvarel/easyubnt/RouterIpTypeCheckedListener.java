/*
 * Switches the router addressing form among DHCP, static and PPPoE. It stores code 0, 1 or 2 in
 * the static InstallActivity.routerIpType and shows only the matching one of the three layouts.
 */
package com.lorvarel.easyubnt;

import android.widget.RadioGroup;

import com.lorvarel.easyubntlite55.R;

final class RouterIpTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private InstallActivity activity;

    RouterIpTypeCheckedListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.ipTypeDhcp) {
            InstallActivity.routerIpType = Integer.valueOf(0);
            this.activity.showView(R.id.routerDhcpLayout);
            this.activity.hideView(R.id.routerStaticLayout);
            this.activity.hideView(R.id.routerPppoeLayout);
        } else if (checkedId == R.id.ipTypeStatic) {
            InstallActivity.routerIpType = Integer.valueOf(1);
            this.activity.hideView(R.id.routerDhcpLayout);
            this.activity.hideView(R.id.routerPppoeLayout);
            this.activity.showView(R.id.routerStaticLayout);
        } else {
            InstallActivity.routerIpType = Integer.valueOf(2);
            this.activity.showView(R.id.routerPppoeLayout);
            this.activity.hideView(R.id.routerStaticLayout);
            this.activity.hideView(R.id.routerDhcpLayout);
        }
    }
}
