/*
 * Tests the new-device connect form against a StandInDevice. The first test shows that static-IP
 * defaults are offered only for a numeric address and are stored in the saved profile, and that
 * connecting reaches the device menu. The second test covers a port out of range, then bad
 * credentials, then a successful HTTPS login.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvarel.easyubntlite55.R;

import java.util.HashMap;

import org.junit.Test;

import standin.StandInDevice;

/** Connect to a new device, save it as a profile. */
public class ConnectNewDeviceTest extends DeviceTestSupport {

	@Test
	public void savesTheDeviceWithStaticIpSettingsAndConnectsToTheDeviceMenu() throws Exception {
		ConnectNewDeviceScreen form = connectForm(device(), "ubnt", "ubnt");
		CheckBox alternative = form.findViewById(R.id.useAlternativeIp);
		setText(form, R.id.txtIpAddress, "ap.office.example.lan"); // a host name gets no static defaults
		alternative.setChecked(true);
		// Checking the alternative-IP box shows a list alert, and item 1 opens the static IP
		// dialog checked on the next line.
		shadowOf(alert()).clickOnItem(1);
		assertEquals("", ((EditText) alert().findViewById(R.id.dialogStaticIp)).getText().toString());
		alternative.setChecked(false);
		setText(form, R.id.txtIpAddress, "127.0.0.1");
		alternative.setChecked(true);
		shadowOf(alert()).clickOnItem(1);
		press(AlertDialog.BUTTON_POSITIVE);
		form.saveDevice(null);
		// Saving asks for confirmation before the profile is written.
		press(AlertDialog.BUTTON_POSITIVE);
		HashMap profile = (HashMap) LoginStore.getLogins(form, "LOGIN").stream().filter(p -> "127.0.0.1".equals(((HashMap) p).get("name"))).findFirst().get();
		assertEquals("1/0/127.0.0.2/127.0.0.1", profile.get("changeAddress") + "/" + profile.get("ipType") + "/" + profile.get("alternativeIp") + "/" + profile.get("alternativeGw"));

		form.connectDevice(null);
		MainScreen menu = next(form, MainScreen.class);
		assertEquals("127.0.0.1", text(menu, R.id.ip));
		assertEquals("NanoStation M5", text(menu, R.id.platform));
	}

	@Test
	public void wrongPasswordAndBadPortShowTheirErrorsAndHttpsConnects() throws Exception {
		// The device serves HTTPS, and its discovery port is 0.
		StandInDevice device = device("--https", "--discovery-port", "0");
		ConnectNewDeviceScreen form = connectForm(device, "ubnt", "wrong");
		((CheckBox) form.findViewById(R.id.chckHttps)).setChecked(true);
		// 70000 is above 65535, the largest TCP port, so validation rejects it before any
		// connection is made.
		setText(form, R.id.txtPort, "70000");
		form.connectDevice(null);
		waitForAlert(form.getString(R.string.error_port_number_range));
		setText(form, R.id.txtPort, String.valueOf(device.port()));
		form.connectDevice(null);
		waitForAlert(form.getString(R.string.error_login_bad_credentials));
		setText(form, R.id.txtPassword, "ubnt");
		form.connectDevice(null);
		assertEquals("NanoStation M5", text(next(form, MainScreen.class), R.id.platform));
	}
}
