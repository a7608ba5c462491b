/*
 * On a long press on a stored profile, fetches that profile's map from the screen's devices list
 * by position and shows the action menu from the login_profile_menu array.
 * ProfileMenuClickListener receives this listener, the position and the map.
 */
package com.lorvarel.easyubnt;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

import java.util.HashMap;

final class ProfileLongClickListener implements AdapterView.OnItemLongClickListener {
	final ConnectStoredDeviceScreen screen;

	ProfileLongClickListener(final ConnectStoredDeviceScreen screen) {
		this.screen = screen;
	}

	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		HashMap profile = (HashMap) screen.devices.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(screen);
		builder.setTitle(R.string.choose_action).setItems(screen.getResources().getStringArray(R.array.login_profile_menu), new ProfileMenuClickListener(this, position, profile)).show();
		// Returning true marks the long press as handled.
		return true;
	}
}
