/*
 * Builds two chained alert dialogs from one Activity reference. start is the entry point and
 * builds a dialog only when shouldWarn returns true. The warning's OK button is handed a
 * ShowDialogClickListener, and the settings dialog's retry a RetryDialogClickListener, both given
 * this checker. Every create call builds a new dialog, and nothing is cached.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.lorvarel.easyubntlite55.R;

/**
 * Warns at start when Wi-Fi is switched off, since the devices are reached over it: OK leads to a
 * dialog that opens the Wi-Fi settings, whose retry checks again.
 */
final class WifiStatusChecker {
	private Activity activity;

	WifiStatusChecker(Activity activity) {
		this.activity = activity;
	}

	boolean shouldWarn() {
		// The service is fetched from the application context rather than the activity.
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// A null manager returns false, so a device with no Wi-Fi service is never warned.
		return wifiManager != null && !wifiManager.isWifiEnabled();
	}

	/** Checks again, and warns while Wi-Fi is still off. */
	void start() {
		if (shouldWarn()) {
			createWarningDialog().show();
		}
	}

	Dialog createWarningDialog() {
		return new AlertDialog.Builder(activity).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.info)
				.setMessage(R.string.warning_wifi_disabled)
				.setPositiveButton(android.R.string.ok, new ShowDialogClickListener(this))
				.setNegativeButton(android.R.string.cancel, null).create();
	}

	Dialog createWifiSettingsDialog() {
		return new AlertDialog.Builder(activity).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.info)
				.setMessage(R.string.open_wifi_settings)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system Wi-Fi settings screen through its intent action; the
						// user comes back to this activity afterwards.
						activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
					}
				}).setNegativeButton(R.string.button_try_again, new RetryDialogClickListener(this)).create();
	}
}
