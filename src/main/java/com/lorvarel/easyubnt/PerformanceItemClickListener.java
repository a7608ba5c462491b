/*
 * Item-click handler for the performance list. It reads the login map at the clicked position from
 * the screen's devices list. If the screen's type is LOGIN, it starts SpeedtestSetupScreen with
 * ip, username, password and port. Otherwise it starts PingScreen with only the ip.
 */
package com.lorvarel.easyubnt;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class PerformanceItemClickListener implements AdapterView.OnItemClickListener {
	private PerformanceListScreen screen;

	PerformanceItemClickListener(PerformanceListScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		HashMap selectedLogin = (HashMap)screen.devices.get(position);

		Intent intent;

		if (screen.type.equals("LOGIN")) {
			intent = new Intent(screen, SpeedtestSetupScreen.class);
			intent.putExtra("ip", (String)selectedLogin.get("ip"));
			intent.putExtra("username", (String)selectedLogin.get("username"));
			intent.putExtra("password", (String)selectedLogin.get("password"));
			intent.putExtra("port", (String)selectedLogin.get("port"));
		} else {
			intent = new Intent(screen, PingScreen.class);
			intent.putExtra("ip", (String)selectedLogin.get("ip"));
		}

		screen.startActivity(intent);
	}
}
