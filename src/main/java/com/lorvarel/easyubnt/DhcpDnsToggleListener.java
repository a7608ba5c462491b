package com.lorvarel.easyubnt;

import android.widget.CompoundButton;

import com.lorvarel.easyubntlite55.R;

final class DhcpDnsToggleListener implements CompoundButton.OnCheckedChangeListener {
    private InstallActivity activity;

    DhcpDnsToggleListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        InstallActivity.dnsProxy = isChecked;
        // When checked, the DNS proxy flag is set and the DHCP server DNS fields are hidden; when
        // unchecked, they are shown.
        if (isChecked) {
            this.activity.hideView(R.id.dhcpServerDnsLayout);
            return;
        }
        this.activity.showView(R.id.dhcpServerDnsLayout);
    }
}
