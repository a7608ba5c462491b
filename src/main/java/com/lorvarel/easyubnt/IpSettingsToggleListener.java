/*
 * Handles the IP-settings switch. Turning it on opens a list dialog offering DHCP or a static IP;
 * StaticIpChoiceListener handles the pick and UncheckOnCancelListener handles the cancel.
 */
package com.lorvarel.easyubnt;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.lorvarel.easyubntlite55.R;

final class IpSettingsToggleListener implements CompoundButton.OnCheckedChangeListener {

	final ConnectNewDeviceScreen screen;

	IpSettingsToggleListener(ConnectNewDeviceScreen screen) {
		this.screen = screen;
	}

	@Override // OnCheckedChangeListener
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			new AlertDialog.Builder(screen).setTitle(R.string.choose_ip_settings)
					.setOnCancelListener(
							new UncheckOnCancelListener(this, buttonView))
					.setItems(
							new String[] { screen.getString(R.string.use_dhcp),
									screen.getString(R.string.use_static_ip) },
							new StaticIpChoiceListener(this, buttonView))
					.show();
		} else {
			// Turning the switch off clears the screen's alternative IP before the saved Wi-Fi
			// configuration is restored.
			screen.alternativeIp = null;
			WifiIpHelper.restoreSavedConfig(screen);
		}
	}
}
