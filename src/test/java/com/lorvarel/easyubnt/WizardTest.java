package com.lorvarel.easyubnt;

import static com.lorvarel.easyubnt.DeviceTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import calnoria.web.DeviceClient;

import com.lorvarel.easyubntlite55.R;

import org.apache.commons.codec.digest.UnixCrypt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import standin.StandInDevice;

/**
 * Issue 6 job 1: the setup wizard from the device menu's update, against the stand-in device.
 * Robolectric's TabHost shadow adds no tab views, which the wizard colours: the real TabHost runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { WizardTest.RealTabHost.class, WizardTest.RealTabSpec.class, StatusScreenTest.OutputRate.class })
public class WizardTest {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Logs in and waits for the device menu to have the device's config. */
	static MainScreen menu(StandInDevice device) {
		MainScreen main = login(device, "ubnt", "ubnt");
		waitUntil(() -> AppUtils.loadLastConfig(main, main.session) != null);
		return main;
	}

	/** The wizard that from opened, loaded with the connected device's settings. */
	static InstallActivity openWizard(Activity from) {
		InstallActivity wizard = next(from, InstallActivity.class);
		shadowOf(alert()).clickOnItem(0);
		waitUntil(() -> true);
		return wizard;
	}

	static String selected(InstallActivity wizard, int id) {
		return ((Spinner) wizard.findViewById(id)).getSelectedItem().toString();
	}

	/** Waits for the next screen a started and returns its class name, without opening it. */
	static String started(Activity a) {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static String message() {
		return String.valueOf(shadowOf(alert()).getMessage());
	}

	@Test
	public void wizardShowsSavesChecksAndUploadsTheSettings() throws Exception {
		StandInDevice device = device();
		try {
			MainScreen main = menu(device);
			main.update(null);
			InstallActivity wizard = openWizard(main);
			assertEquals("standin", text(wizard, R.id.ssidText));
			assertEquals("standin-key", text(wizard, R.id.presharedKeyText));
			assertEquals("WPA2 (AES)", selected(wizard, R.id.securitySpinner));
			assertEquals("Access point", selected(wizard, R.id.wirelessModeSpinner));
			assertEquals("United States", selected(wizard, R.id.countryCodeSpinner));
			assertEquals("5180 MHz", selected(wizard, R.id.frequencySpinner));
			assertEquals("standin-ap", text(wizard, R.id.deviceNameText));
			setText(wizard, R.id.ssidText, "renamed");
			wizard.btnClickSave(null);
			assertEquals("renamed", DeviceClient.readMapFile(StoragePaths.myConfigPath(wizard)).get("wireless.1.ssid"));

			EditText ip = wizard.findViewById(R.id.bridgeStaticLayout).findViewById(R.id.staticIpText);
			ip.setText("300.1.1.1");
			wizard.btnClickUpload(null);
			assertEquals(wizard.getString(R.string.error_field_has_incorrect_ip, wizard.getString(R.string.management_ip)), message());
			assertEquals("standin", device.config().get("wireless.1.ssid"));
			ip.setText("192.168.1.20");
			wizard.btnClickUpload(null);
			assertEquals(wizard.getString(R.string.dialog_connection_may_change), message());
			press(AlertDialog.BUTTON_NEGATIVE);
			assertEquals(StatusScreen.class.getName(), started(wizard));
			assertEquals("renamed", device.config().get("wireless.1.ssid"));
		} finally {
			device.stop();
		}
	}

	@Test
	public void newPasswordOpensTheConnectFormFilled() throws Exception {
		StandInDevice device = device();
		try {
			MainScreen main = menu(device);
			main.update(null);
			InstallActivity wizard = openWizard(main);
			((CheckBox) wizard.findViewById(R.id.updatePasswordCheck)).setChecked(true);
			setText(wizard, R.id.newPasswordText, "secret99");
			wizard.btnClickUpload(null);
			press(AlertDialog.BUTTON_POSITIVE);
			ConnectNewDeviceScreen form = next(wizard, ConnectNewDeviceScreen.class);
			assertEquals("192.168.1.20", text(form, R.id.txtIpAddress));
			assertEquals("secret99", text(form, R.id.txtPassword));
			assertEquals("443", text(form, R.id.txtPort));
			assertEquals(UnixCrypt.crypt("secret99", "TR"), device.config().get("users.1.password"));
			assertTrue(main.isFinishing());
		} finally {
			device.stop();
		}
	}

	/** Issue 6 job 4: the survey detail's connect opens the wizard with that network. */
	@Test
	public void surveyConnectOpensTheWizardWithTheNetwork() throws Exception {
		StandInDevice device = device();
		try {
			MainScreen main = menu(device);
			main.sitesurvey(null);
			SiteSurveyScreen survey = StatusScreenTest.open(main, SiteSurveyScreen.class);
			ListView list = survey.getListView();
			waitUntil(() -> position(list, "far-ap") >= 0);
			list.performItemClick(null, position(list, "far-ap"), 0);
			SiteSurveyDetailScreen detail = StatusScreenTest.open(survey, SiteSurveyDetailScreen.class);
			detail.btnConnect(null);
			InstallActivity wizard = openWizard(detail);
			assertEquals("far-ap", text(wizard, R.id.ssidText));
			assertEquals("WPA (TKIP)", selected(wizard, R.id.securitySpinner));
			assertEquals("Station", selected(wizard, R.id.wirelessModeSpinner));
			assertTrue(survey.isFinishing());
		} finally {
			new StatusScreenTest().stopDevice();
			device.stop();
		}
	}

	private static int position(ListView list, String essid) {
		for (int i = 0; i < list.getCount(); i++) {
			Object ap = list.getItemAtPosition(i);
			if (ap instanceof calnoria.web.SurveyAp && essid.equals(((calnoria.web.SurveyAp) ap).bssid)) {
				return i;
			}
		}
		return -1;
	}
}
