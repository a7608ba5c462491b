/*
 * Collects the address, login, port and HTTPS flag for a device, and then either connects to it or
 * stores it as a named profile. onCreate fills the form from the "fillform" profile extras, else
 * from the "ip" extra, stored defaults and the last session, else from fixed values. When
 * autosuggest is on it starts a DiscoveryTask, and setSuggestions adds the gateway and last IP to
 * the suggested addresses. connectDevice checks the port, saves the session and passes the fields
 * to WifiIpHelper.connectNetwork. saveDevice asks for a name and hands the rest to
 * NameInputListener. alternativeIp is shared with those listeners.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ConnectNewDeviceScreen extends Activity {
	private Preferences settings;
	/**
	 * Set only from a "fillform" intent; offered in saveDevice as the default name in place of the
	 * IP text.
	 */
	private String profileName = null;
	/**
	 * Optional address change applied while connecting or saved with a profile; null means none.
	 * Set in onCreate from profile extras and cleared by UncheckOnCancelListener; connectDevice
	 * and NameInputListener read it.
	 */
	AlternativeIpSettings alternativeIp;
	/**
	 * Holds the "ip" extra; when non-null it is shown in place of the default IP.
	 */
	private String initialIp = null;

	/**
	 * Stores the current field text under the last* keys that onCreate and setSuggestions read
	 * back. The port is stored as typed, not parsed.
	 */
	final void saveLastSession() {
		settings.putString("lastIp", ((TextView) findViewById(R.id.txtIpAddress))
				.getText().toString());
		settings.putString("lastUsername",
				((TextView) findViewById(R.id.txtUsername)).getText()
						.toString());
		settings.putString("lastPassword",
				((TextView) findViewById(R.id.txtPassword)).getText()
						.toString());
		settings.putString("lastPort", ((TextView) findViewById(R.id.txtPort))
				.getText().toString());
		settings.putBoolean("lastSsl", Boolean.valueOf(
				((CheckBox) findViewById(R.id.chckHttps)).isChecked()));
	}

	/** Proposes static IP settings in the subnet of the entered device address. */
	static void fillStaticIpDefaults(ConnectNewDeviceScreen screen, EditText ipText,
			EditText netmaskText, EditText gatewayText, EditText dns1Text,
			EditText dns2Text) {
		// Only an address of four dot-separated parts, the last a number, gets defaults. DNS2 is
		// left untouched.
		String[] parts = ((TextView) screen.findViewById(R.id.txtIpAddress))
				.getText().toString().split("\\.");
		// The first three parts are copied without any check; only the last must be one to three
		// digits.
		if (parts != null && parts.length == 4 && parts[3].matches("\\d{1,3}")) {
			StringBuilder builder = new StringBuilder().append(parts[0])
					.append(".").append(parts[1]).append(".").append(parts[2])
					.append(".");
			int next = Integer.valueOf(parts[3]).intValue() + 1;
			int host = next == 255 ? 253 : next;
			String prefix = builder.toString();
			ipText.setText(prefix + String.valueOf(host));
			netmaskText.setText("255.255.255.0");
			gatewayText.setText(prefix + "1");
			dns1Text.setText(prefix + "1");
		}
	}
	
	/**
	 * Linear scan over maps, comparing each "ip" value; ip must not be null, since ip.equals is
	 * called on it.
	 */
	private static boolean containsIp(String ip, ArrayList ips) {
		for(Iterator it = ips.iterator(); it.hasNext();) {
			HashMap record = (HashMap) it.next();
			if(ip.equals(record.get("ip"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Changes the given list in place. Each entry is added at index 0 only if its IP is not
	 * already listed, so when both are added the last-session IP comes first and the gateway
	 * second.
	 */
	public final void setSuggestions(ArrayList suggestions) {
		AutoCompleteTextView hostTextView = 
				(AutoCompleteTextView) findViewById(R.id.txtIpAddress);

		String gateway = WifiIpHelper.getGateway(this);
		if(gateway != null && !containsIp(gateway, suggestions)) {
			HashMap defaultGatewayItem = new HashMap();
			defaultGatewayItem.put("ip", gateway);
			defaultGatewayItem.put("hostname", getString(R.string.default_route));
			suggestions.add(0, defaultGatewayItem);
		}
		String lastIp = settings.getString("lastIp", "192.168.1.20"); 
		if (lastIp != null && !containsIp(lastIp, suggestions)) {
			HashMap lastIpItem = new HashMap();
			lastIpItem.put("ip", lastIp);
			lastIpItem.put("hostname", getString(R.string.last_session));
			suggestions.add(0, lastIpItem);
		}
		// Each map's "ip" and "hostname" values fill the two text views of a row.
		SimpleAdapter adapter = new SimpleAdapter(this, suggestions,
				R.layout.two_list_items, new String[] { "ip", "hostname" },
				new int[] { R.id.textView1, R.id.textView2 });

		hostTextView.setAdapter(adapter);
		hostTextView
				.setOnFocusChangeListener(new AutoCompleteFocusListener(this,
						hostTextView));
		hostTextView
				.setOnItemClickListener(new SuggestionClickListener(this,
						hostTextView));
	}

	/**
	 * The port must parse as an integer from 1 to 65535, so "abc", "0" and "70000" are each
	 * rejected before anything is saved. The text, not the parsed number, is passed on.
	 */
	public void connectDevice(View view) {
		int port;
		try {
			port = Integer.valueOf(((TextView) findViewById(R.id.txtPort))
					.getText().toString());
		} catch (NumberFormatException e) {
			AppUtils.showErrorMessageId(this, R.string.error_port_number_integer);
			return;
		}
		if(port <= 0 || port > 65535) {
			AppUtils.showErrorMessageId(this, R.string.error_port_number_range);
			return;
		}
		// The session is saved after validation but before connecting, so the entries are
		// remembered even if the connection fails.
		saveLastSession();

		WifiIpHelper.connectNetwork(((TextView) findViewById(R.id.txtIpAddress))
				.getText().toString(), ((TextView) findViewById(R.id.txtUsername))
				.getText().toString(), ((TextView) findViewById(R.id.txtPassword))
				.getText().toString(), ((TextView) findViewById(R.id.txtPort))
				.getText().toString(), Boolean.valueOf(
				((CheckBox) findViewById(R.id.chckHttps)).isChecked()),
				alternativeIp, this);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_new);
		AppUtils.registerFinishOnBroadcast(this, "com.easyubnt.IP_CHANGE");
		Intent intent = getIntent();
		String newDeviceIp = intent.getStringExtra("ip");
		AppUtils.loadBannerAd(this);
		settings = new Preferences(this);
		// Discovery runs unless the user turned autosuggest off; it defaults to on.
		if (settings.getBoolean("useAutosuggestIp", true)) {
			DiscoveryTask task = new DiscoveryTask();
			task.execute(null, this);
		}
		if (newDeviceIp != null) {
			this.initialIp = newDeviceIp;
		}
		String defaultIp = settings.getString("defaultIp", null);
		String defaultUsername = settings.getString(
				"defaultUsername", null);
		String defaultPassword = settings.getString(
				"defaultPassword", null);
		String lastPort = settings.getString("lastPort", null);
		Boolean lastSsl = settings.getBoolean("lastSsl", false);
		((CheckBox) findViewById(R.id.chckHttps)).setChecked(lastSsl);
		// Each field uses the default* setting if it is non-empty, then the last* value if not
		// null, then a fixed value. For example, an empty defaultIp and no lastIp give
		// 192.168.1.20. An empty stored last value is kept, since only null falls through.
		if (defaultIp == null || defaultIp.length() == 0) {
			defaultIp = settings.getString("lastIp", null);
			if (defaultIp == null) {
				defaultIp = "192.168.1.20";
			}
		}
		if (defaultUsername == null || defaultUsername.length() == 0) {
			defaultUsername = settings.getString("lastUsername", null);
			if (defaultUsername == null) {
				defaultUsername = "ubnt";
			}
		}
		if (defaultPassword == null || defaultPassword.length() == 0) {
			defaultPassword = settings.getString("lastPassword", null);
			if (defaultPassword == null) {
				defaultPassword = "ubnt";
			}
		}
		if (lastPort == null || lastPort.length() == 0) {
			lastPort = "80";
		}
		if (initialIp == null) {
			((TextView) findViewById(R.id.txtIpAddress)).setText(defaultIp);
		} else {
			((TextView) findViewById(R.id.txtIpAddress)).setText(initialIp);
		}
		((TextView) findViewById(R.id.txtUsername)).setText(defaultUsername);
		((TextView) findViewById(R.id.txtPassword)).setText(defaultPassword);
		((TextView) findViewById(R.id.txtPort)).setText(lastPort);
		
		// Profile extras, when present, overwrite everything filled in above.
		boolean fillForm = intent.getBooleanExtra("fillform", false);
		EditText ipBox = (EditText) findViewById(R.id.txtIpAddress);
		AppUtils.addWildcardDotWatcher(ipBox);
		if(fillForm) {
			profileName = intent.getStringExtra("name");
			ipBox.setText(intent.getStringExtra("ipAddress"));
			((TextView) findViewById(R.id.txtUsername)).setText(intent.getStringExtra("username"));
			((TextView) findViewById(R.id.txtPassword)).setText(intent.getStringExtra("password"));
			((TextView) findViewById(R.id.txtPort)).setText(intent.getStringExtra("port"));
			if(intent.getIntExtra("useHttps", 0) == 1) {
				((CheckBox) findViewById(R.id.chckHttps)).setChecked(true);
			} else {
				((CheckBox) findViewById(R.id.chckHttps)).setChecked(false);
			}
			// DHCP and static are set as opposites from useDhcp; the static values are passed in
			// either case.
			if(intent.getIntExtra("useDhcp", 0) == 1) {
				alternativeIp = new AlternativeIpSettings(
						true,
						false,
						intent.getStringExtra("staticIp"),
						intent.getStringExtra("staticNetmask"),
						intent.getStringExtra("staticGateway"),
						intent.getStringExtra("staticDns1"),
						intent.getStringExtra("staticDns2")
						);
			} else {
				alternativeIp = new AlternativeIpSettings(
						false,
						true,
						intent.getStringExtra("staticIp"),
						intent.getStringExtra("staticNetmask"),
						intent.getStringExtra("staticGateway"),
						intent.getStringExtra("staticDns1"),
						intent.getStringExtra("staticDns2")
						);				
			}
			// A profile keeps its address change only if it uses DHCP or has a non-empty static
			// IP; otherwise alternativeIp is cleared and the box unchecked. Without "fillform"
			// this box is left as the layout sets it.
			if (alternativeIp.useDhcp || (alternativeIp.ip != null && !alternativeIp.ip.equals(""))) {
				((CheckBox) findViewById(R.id.useAlternativeIp)).setChecked(true);
			} else {
				alternativeIp = null;
				((CheckBox) findViewById(R.id.useAlternativeIp)).setChecked(false);
			}
		}
		// Puts the cursor at the end of the IP text.
		ipBox.setSelection(ipBox.getText().toString().length());

		((CheckBox) findViewById(R.id.chckHttps)).setOnCheckedChangeListener(new PortToggleListener(this));
		((CheckBox) findViewById(R.id.useAlternativeIp)).setOnCheckedChangeListener(new IpSettingsToggleListener(this));
		
	}

	@Override
	public void onPause() {
		super.onPause();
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

	/** Asks for a profile name and stores the entered device as a profile. */
	public void saveDevice(View view) {
		// Parsing normalizes the port, so "0080" is stored as "80". Text that does not parse falls
		// back to 443 with HTTPS checked, else 80; no range check is made here.
		String lastPort;
		try {
			lastPort = Integer.valueOf(((TextView) findViewById(R.id.txtPort))
					.getText().toString()).toString();
		} catch (NumberFormatException e) {
			boolean useHttps = (((CheckBox) findViewById(R.id.chckHttps))
					.isChecked());
			if (useHttps) {
				lastPort = "443";
			} else {
				lastPort = "80";
			}
		}
		// The dialog starts with the profile name when one was passed in, else with the IP text.
		AppUtils.showTextInputDialog(this, R.string.profile_name, profileName == null ? ((TextView) 
				findViewById(R.id.txtIpAddress)).getText().toString() : profileName, new NameInputListener(this, lastPort));
	}
}
