/*
 * Runs the setup wizard InstallActivity against a default StandInDevice. The wizard must load the
 * device config into its fields and save edits to the local config file. It must reject a bad
 * management IP before any upload and then upload so that the device's applied config changes. The
 * first test also picks a config file that vanishes before it is opened; the second sets a new
 * password and expects the connect form to be filled for the next login.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;

import calnoria.web.DeviceClient;

import com.lorvarel.easyubntlite55.R;

import java.io.File;

import org.apache.commons.codec.digest.UnixCrypt;
import org.junit.Test;

import standin.StandInDevice;

/** The setup wizard from the device menu's update, against the stand-in device. */
public class WizardTest extends DeviceTestSupport {

	@Test
	public void wizardShowsSavesChecksAndUploadsTheSettings() throws Exception {
		StandInDevice device = device();
		MainScreen main = login(device, "ubnt", "ubnt");
		assertEquals("Upload configuration", button(main, R.string.button_update).getText().toString());
		button(main, R.string.button_update).performClick();
		InstallActivity wizard = openWizard(main);
		// These come from the device's default config: wireless.1.ssid, aaa.1.wpa.psk,
		// radio.countrycode=840, radio.1.freq=5180 and the hostname standin-ap.
		assertEquals("standin", text(wizard, R.id.ssidText));
		assertEquals("standin-key", text(wizard, R.id.presharedKeyText));
		assertEquals("WPA2 (AES)", selected(wizard, R.id.securitySpinner));
		assertEquals("Access point", selected(wizard, R.id.wirelessModeSpinner));
		assertEquals("United States", selected(wizard, R.id.countryCodeSpinner));
		assertEquals("5180 MHz", selected(wizard, R.id.frequencySpinner));
		assertEquals("standin-ap", text(wizard, R.id.deviceNameText));
		setText(wizard, R.id.ssidText, "renamed");
		wizard.btnClickSave(null);
		// Save writes only the local file read back here; the device keeps its ssid until an
		// upload.
		assertEquals("renamed", DeviceClient.readMapFile(StoragePaths.myConfigPath(wizard)).get("wireless.1.ssid"));

		EditText ip = wizard.findViewById(R.id.bridgeStaticLayout).findViewById(R.id.staticIpText);
		ip.setText("300.1.1.1");
		wizard.btnClickUpload(null);
		assertEquals(wizard.getString(R.string.error_field_has_incorrect_ip, wizard.getString(R.string.management_ip)), message());
		// The IP check fails before anything is sent, so the device still serves the default ssid.
		assertEquals("standin", device.config().get("wireless.1.ssid"));
		ip.setText("192.168.1.20");
		wizard.btnClickUpload(null);
		assertEquals(wizard.getString(R.string.dialog_connection_may_change), message());
		// Even on the negative answer, the upload goes ahead and the wizard moves on to
		// StatusScreen, as the next asserts show.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(StatusScreen.class.getName(), started(wizard));
		assertEquals("renamed", device.config().get("wireless.1.ssid"));
		assertEquals("standin-key", WifiKeyStore.getWifiKey(wizard, "renamed"));

		// a chosen file that is gone shows the error and loads nothing
		File gone = new File(StoragePaths.configDirectory(main), "gone.cfg");
		gone.createNewFile();
		main.update(null);
		InstallActivity again = next(main, InstallActivity.class);
		// Deleted after the wizard has opened its file list, so gone.cfg is still offered, but
		// loading it must fail and close the wizard.
		gone.delete();
		ListAdapter items = alert().getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) if ("gone.cfg".equals(items.getItem(i))) shadowOf(alert()).clickOnItem(i);
		assertEquals(again.getString(R.string.error_file_not_found), message());
		assertTrue(again.isFinishing());
	}

	@Test
	public void newPasswordOpensTheConnectFormFilled() throws Exception {
		StandInDevice device = device();
		MainScreen main = login(device, "ubnt", "ubnt");
		main.update(null);
		InstallActivity wizard = openWizard(main);
		((CheckBox) wizard.findViewById(R.id.updatePasswordCheck)).setChecked(true);
		setText(wizard, R.id.newPasswordText, "secret99");
		wizard.btnClickUpload(null);
		press(AlertDialog.BUTTON_POSITIVE);
		ConnectNewDeviceScreen form = next(wizard, ConnectNewDeviceScreen.class);
		// These match the device's default netconf.1.ip and httpd.https.port.
		assertEquals("192.168.1.20", text(form, R.id.txtIpAddress));
		assertEquals("secret99", text(form, R.id.txtPassword));
		assertEquals("443", text(form, R.id.txtPort));
		// The device stores the password as uploaded: the crypt hash with salt "TR".
		assertEquals(UnixCrypt.crypt("secret99", "TR"), device.config().get("users.1.password"));
		assertTrue(main.isFinishing());
	}
}
