/*
 * Turns the tapped profile map into arguments for WifiIpHelper.connectNetwork, rebuilding the
 * address-change settings and the HTTPS flag from their "1"/other string flags.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class StoredDeviceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	private ConnectStoredDeviceScreen screen;

	StoredDeviceItemClickListener(ConnectStoredDeviceScreen storedDeviceScreen) {
		screen = storedDeviceScreen;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		// The position indexes the same devices list the screen's adapter shows.
		HashMap device = (HashMap) screen.devices.get(position);
		AlternativeIpSettings ipSettings = null;
		// Only changeAddress "1" builds settings. ipType "1" means DHCP; a missing or other value
		// means static.
		if (device.get("changeAddress") != null
				&& ((String) device.get("changeAddress")).equals("1")) {
			boolean useDhcp = false;
			if (device.get("ipType") != null
					&& ((String) device.get("ipType")).equals("1")) {
				useDhcp = true;
			}
			ipSettings = new AlternativeIpSettings(useDhcp, Boolean
					.valueOf(!useDhcp),
					(String) device.get("alternativeIp"),
					(String) device.get("alternativeNetmask"),
					(String) device.get("alternativeGw"), (String) device
							.get("alternativeDns1"), (String) device
							.get("alternativeDns2"));
		}
		boolean useHttps = false;
		// A missing useHttps key counts as plain HTTP.
		if (device.get("useHttps") != null
				&& ((String) device.get("useHttps")).equals("1")) {
			useHttps = true;
		}
		// The port goes on as the stored string.
		WifiIpHelper.connectNetwork((String) device.get("ip"),
				(String) device.get("username"), (String) device
						.get("password"), (String) device.get("port"),
				Boolean.valueOf(useHttps), ipSettings, screen);
	}
}
