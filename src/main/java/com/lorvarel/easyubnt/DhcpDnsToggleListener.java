package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

import com.lorvarel.easyubntlite55.R;

final class DhcpDnsToggleListener implements CompoundButton.OnCheckedChangeListener {
    private InstallActivity theActivity;

    DhcpDnsToggleListener(InstallActivity paramInstallActivity) {
        this.theActivity = paramInstallActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        InstallActivity.dnsProxy = paramBoolean;
        // When checked, the DNS proxy flag is set and the DHCP server DNS fields are hidden; when
        // unchecked, they are shown.
        if (paramBoolean) {
            this.theActivity.hideView(R.id.dhcpServerDnsLayout);
            return;
        }
        this.theActivity.showView(R.id.dhcpServerDnsLayout);
    }
}
