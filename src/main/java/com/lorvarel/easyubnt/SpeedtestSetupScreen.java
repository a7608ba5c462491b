/*
 * Collects speed-test connection settings, prefilled from the launching intent, and starts
 * SpeedScreen with them once they pass checks. onCreate fills the four text fields, binds the
 * direction spinner to a listener that is given this activity, and attaches a dot watcher to the
 * IP field. speedtestStart reads the edited fields, checks the IP length and the port, and sends
 * ip, username, password, port and direction as extras.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorvarel.easyubntlite55.R;

public class SpeedtestSetupScreen extends Activity {

	private String ipAddress;
	private String username;
	private String password;
	private String port;
	/**
	 * Package-visible, and passed unchanged as the direction extra; it stays 0 unless something
	 * changes it.
	 */
	int direction = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speedtest_setup);

		Intent intent = getIntent();
		ipAddress = intent.getStringExtra("ip");
		port = intent.getStringExtra("port");
		username = intent.getStringExtra("username");
		password = intent.getStringExtra("password");

		Spinner directionSpinner = (Spinner) findViewById(R.id.directionSelector);
		// When the layout has no spinner, no listener is set and direction stays 0.
		if (directionSpinner != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					getResources().getStringArray(R.array.speedtest_directions));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			directionSpinner.setAdapter(adapter);
			directionSpinner.setOnItemSelectedListener(new SetupSpinnerListener(this));
		}		

		((EditText) findViewById(R.id.setupIpAddress)).setText(ipAddress);
		((EditText) findViewById(R.id.setupPort)).setText(port);
		((EditText) findViewById(R.id.setupUsername)).setText(username);
		((EditText) findViewById(R.id.setupPassword)).setText(password);

		AppUtils.addWildcardDotWatcher(findViewById(R.id.setupIpAddress));
	}

	public void speedtestStart(View view) {
		Intent intent = new Intent(this, SpeedScreen.class);
		String newIp = ((EditText) findViewById(R.id.setupIpAddress)).getText().toString();
		String newPort = ((EditText) findViewById(R.id.setupPort)).getText().toString();
		String newUsername = ((EditText) findViewById(R.id.setupUsername)).getText().toString();
		String newPassword = ((EditText) findViewById(R.id.setupPassword)).getText().toString();

		if ((newIp.length() < 7) || (newIp.length() > 15)) {
			AppUtils.showToast(this, R.string.error_invalid_ip);
			return;
		}

		// Integer.valueOf throws NumberFormatException for an empty or non-numeric field, which
		// gets its own message, while -1 or 65536 parse but fail the range check. Each failure
		// shows a toast and returns without starting the screen.
		try {
			int portNumber = Integer.valueOf(newPort);
			if ((portNumber < 0) || (portNumber > 65535)) {
				AppUtils.showToast(this, R.string.error_port_number_range);
				return;
			}
		} catch (NumberFormatException e) {
			AppUtils.showToast(this, R.string.error_port_number_integer);
			return;
		}

		intent.putExtra("ip", newIp);
		intent.putExtra("username", newUsername);
		intent.putExtra("password", newPassword);
		// The port is passed as the text typed, not as the parsed number.
		intent.putExtra("port", newPort);
		intent.putExtra("direction", direction);
		startActivity(intent);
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
