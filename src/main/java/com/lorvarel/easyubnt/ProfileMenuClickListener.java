/*
 * Handles the choice in a stored profile's action menu by index. Index 0 asks for confirmation and
 * leaves the deletion to ConfirmDeleteListener, which reads this object's position and screen.
 * Index 1 opens ConnectNewDeviceScreen with "fillform" and the profile's values. Any other index
 * shows the profile's IP settings as a toast.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorvarel.easyubntlite55.R;

import java.util.HashMap;

final class ProfileMenuClickListener implements DialogInterface.OnClickListener {
	final ProfileLongClickListener longClickListener;
	/**
	 * List index captured at the long press; ConfirmDeleteListener deletes by this index.
	 */
	final int position;
	private HashMap profile;

	ProfileMenuClickListener(ProfileLongClickListener longClickListener, int position, HashMap profile) {
		this.longClickListener = longClickListener;
		this.position = position;
		this.profile = profile;
	}

	public final void onClick(DialogInterface dialog, int menuItem) {
		switch (menuItem) {
		case 0:
			DoneCallback callback = new ConfirmDeleteListener(this);
			AppUtils.showMessageConfirmDialog(longClickListener.screen, R.string.info, longClickListener.screen.getString(R.string.do_you_want_to_remove_selected_device), callback, null);
			break;
		case 1:
			Intent intent = new Intent(longClickListener.screen, ConnectNewDeviceScreen.class);
			intent.putExtra("fillform", true);
			intent.putExtra("name", (String) profile.get("name"));
			intent.putExtra("ipAddress", (String) profile.get("ip"));
			intent.putExtra("username", (String) profile.get("username"));
			intent.putExtra("password", (String) profile.get("password"));
			// The profile stores flags as strings: "1" becomes 1 and any other value becomes 0.
			// The same mapping turns ipType "1" into useDhcp.
			intent.putExtra("useHttps", ((String) profile.get("useHttps")).equals("1") ? 1 : 0);
			intent.putExtra("port", (String) profile.get("port"));
			intent.putExtra("useDhcp", ((String) profile.get("ipType")).equals("1") ? 1 : 0);
			intent.putExtra("staticIp", (String) profile.get("alternativeIp"));
			intent.putExtra("staticNetmask", (String) profile.get("alternativeNetmask"));
			// Missing gateway and DNS entries are sent as empty strings instead of null.
			intent.putExtra("staticGateway", profile.get("alternativeGw") == null ? "" : (String) profile.get("alternativeGw"));
			intent.putExtra("staticDns1", profile.get("alternativeDns1") == null ? "" : (String) profile.get("alternativeDns1"));
			intent.putExtra("staticDns2", profile.get("alternativeDns2") == null ? "" : (String) profile.get("alternativeDns2"));
			longClickListener.screen.startActivity(intent);
			break;
		default:
			AppUtils.showToastMessage(longClickListener.screen, ConnectStoredDeviceScreen.describeIpSettings(longClickListener.screen, profile));
		}

	}

}
