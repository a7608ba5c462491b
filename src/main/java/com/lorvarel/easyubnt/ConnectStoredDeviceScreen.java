/*
 * Lists the stored device profiles, each a HashMap of string fields read from LoginStore. onResume
 * reloads the list every time and merges in devices from DeviceDatabase while LoginStore reports
 * itself not loaded. When FeatureFlags.enabled is set, only the first three profiles are shown.
 * Taps go to StoredDeviceItemClickListener and long presses to ProfileLongClickListener. Those
 * listeners, and the static helpers describeIpSettings and deleteDevice, act on this screen's
 * devices and deviceAdapter.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorvarel.easyubntlite55.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ConnectStoredDeviceScreen extends Activity {
	/**
	 * Rebuilt in each onResume over the current devices list.
	 */
	SimpleAdapter deviceAdapter;
	/**
	 * Replaced in each onResume; row positions index into it.
	 */
	ArrayList devices;
	private ListView deviceList;

	/**
	 * changeAddress other than "1" gives "no"; otherwise ipType "1" gives DHCP, and any other
	 * value gives static, followed by one line each for the address, netmask, gateway and both DNS
	 * servers. A null gateway or DNS value appears as an empty line.
	 */
	static String describeIpSettings(ConnectStoredDeviceScreen screen, HashMap device) {
		StringBuilder builder = new StringBuilder();
		builder.append(screen.getString(R.string.change_ip_settings_before_connect_));
		if (!((String) device.get("changeAddress")).equals("1")) {
			builder.append(screen.getString(R.string.no));
		} else if (((String) device.get("ipType")).equals("1")) {
			builder.append(screen.getString(R.string.yes_dhcp_));
		} else {
			builder.append(screen.getString(R.string.yes_static_ip_));
			builder.append("\n");
			builder.append(screen.getString(R.string.ip_address_));
			builder.append((String) device.get("alternativeIp"));
			builder.append("\n");
			builder.append(screen.getString(R.string.netmask_));
			builder.append((String) device.get("alternativeNetmask"));
			builder.append("\n");
			builder.append(screen.getString(R.string.gateway_));
			builder.append(device.get("alternativeGw") == null ? "" : (String) device.get("alternativeGw"));
			builder.append("\n");
			builder.append(screen.getString(R.string.dns1_));
			builder.append(device.get("alternativeDns1") == null ? "" : (String) device.get("alternativeDns1"));
			builder.append("\n");
			builder.append(screen.getString(R.string.dns2_));
			builder.append(device.get("alternativeDns2") == null ? "" : (String) device.get("alternativeDns2"));
			builder.append("\n");
		}
		return builder.toString();
	}

	/**
	 * An out-of-range position does nothing. An IOException from removeLogin propagates before the
	 * list is touched. The adapter is notified even when the row was not removed.
	 */
	static void deleteDevice(ConnectStoredDeviceScreen screen, int position) throws IOException {
		if (screen.devices != null && screen.devices.size() > position) {
			HashMap device = (HashMap) screen.devices.get(position);
			LoginStore.removeLogin(screen, (String) device.get("name"));
			// remove the row only if it still holds the deleted profile
			if (screen.devices.size() > position
					&& ((String) ((HashMap) screen.devices.get(position)).get("name")).equals(device.get("name"))) {
				screen.devices.remove(position);
			}
			screen.deviceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the form with no extras, so it fills itself from defaults and the last session.
	 */
	public void addNewDevice(View view) {
		Intent intent = new Intent(this, ConnectNewDeviceScreen.class);
		startActivity(intent);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stored_devices);
        getIntent().getExtras();
        deviceList = (ListView) findViewById(R.id.storedDevices);
        // The empty view is shown in place of the list when no profiles exist.
        deviceList.setEmptyView(findViewById(android.R.id.empty));
        deviceList.setOnItemClickListener(new StoredDeviceItemClickListener(this));
        deviceList.setOnItemLongClickListener(new ProfileLongClickListener(this));
    }
    
    @Override
    public void onResume() {
		super.onResume();
		// Reloading on every resume picks up profiles saved on the new-device screen.
		devices = LoginStore.getLogins(this, "LOGIN");
		if(!LoginStore.isLoaded()) {
			new DeviceDatabase(this);
			// Older database devices are merged only while LoginStore reports itself not loaded.
			// If the merge fails, an error is shown and the list from getLogins stays in use.
			ArrayList sqlDevices = DeviceDatabase.loadDevices(this);
			if(sqlDevices != null && sqlDevices.size() > 0) {
				try {
					devices = LoginStore.mergeLogins(this, sqlDevices);
				} catch (IOException e) {
					AppUtils.showErrorMessageId(this, R.string.data_conversion_failed);
					e.printStackTrace();
				}
			}
		}
		// show at most 3 profiles when the feature flag is set
		int limitProfileCount = FeatureFlags.enabled ? 3 : 0;
		
		// A list of exactly three is not cut. With five profiles, only those at indices 0 to 2 are
		// kept, and a toast says so.
		if(limitProfileCount != 0 && devices.size() > limitProfileCount) {
			ArrayList limitedDevices = new ArrayList();
			limitedDevices.add(devices.get(0));
			limitedDevices.add(devices.get(1));
			limitedDevices.add(devices.get(2));
			devices = limitedDevices;
			AppUtils.showToast(this, R.string.demo_profiles_count_limit);
		}
		// Each row shows the name, ip, username and port values.
		deviceAdapter = new SimpleAdapter(this, devices,
                R.layout.device_list_entry, new String[] { "name", "ip",
                        "username", "port" }, new int[] { R.id.devicelist_name,
                        R.id.devicelist_ip, R.id.devicelist_username,
                        R.id.devicelist_port });
        deviceList.setAdapter(deviceAdapter);
	}
    
	@Override
	public void onStart() {
		super.onStart();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
	}

}
