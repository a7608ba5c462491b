/*
 * Follows the DHCP radio choice: the enabled option sets the shared static server type to 1 and
 * shows the DHCP settings layout, and any other option sets it to 0 and hides that layout.
 */
package com.lorvarel.easyubnt;

import android.widget.RadioGroup;

import com.lorvarel.easyubntlite55.R;

final class DhcpModeListener implements RadioGroup.OnCheckedChangeListener {
	private InstallActivity activity;

	DhcpModeListener(InstallActivity activity) {
        this.activity = activity;
    }

	public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		if (checkedId == R.id.dhcpServerEnabled) {
			InstallActivity.dhcpServerType = 1;
			activity.showView(R.id.dhcpServerLayout);
		} else {
			InstallActivity.dhcpServerType = 0;
			activity.hideView(R.id.dhcpServerLayout);
		}
	}
}
