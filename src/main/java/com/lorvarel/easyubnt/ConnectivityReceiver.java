/*
 * Reacts to connectivity broadcasts for one activity and writes the Wi-Fi state into the status
 * and address labels. The constructor looks these labels up in the activity's current layout. On a
 * Wi-Fi connect it reads the SSID and address from WifiManager rather than from the intent, and on
 * a Wi-Fi loss it shows the disconnected text. Events for other network types leave both labels
 * unchanged.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

public final class ConnectivityReceiver extends BroadcastReceiver {
	private Activity activity;
	private TextView ipText;
	private TextView statusText;

	public ConnectivityReceiver(Activity activity) {
		this.activity = activity;
		this.statusText = (TextView) activity.findViewById(R.id.loginstatus);
		this.ipText = (TextView) activity.findViewById(R.id.loginip);
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is ignored.
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			// A missing extra counts as false, so such an event is handled as a connect.
			boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
			NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
			if (!noConnectivity) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					WifiInfo info = ((WifiManager) this.activity.getSystemService("wifi")).getConnectionInfo();
					// Example: 0x0100A8C0 becomes 192.168.0.1. The last shift is unsigned, so a
					// top octet of 128 or more is not printed as a negative number.
					int ipAddress = info.getIpAddress();
					String ssid = info.getSSID();
					this.statusText.setText(context.getString(R.string.wifi_connected, new Object[]{ssid}));
					// The address is packed with the first octet in the lowest byte
					this.ipText.setText(String.format("%d.%d.%d.%d", new Object[]{Integer.valueOf(ipAddress & 255), Integer.valueOf((ipAddress >> 8) & 255), Integer.valueOf((ipAddress >> 16) & 255), Integer.valueOf(ipAddress >>> 24)}));
				}
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// Only TYPE_WIFI networks update the labels, and the address label is cleared.
				this.statusText.setText(R.string.wifi_disconnected);
				this.ipText.setText("");
			}
		}
	}
}
