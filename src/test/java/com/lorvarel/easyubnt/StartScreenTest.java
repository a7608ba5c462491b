/*
 * Covers the launcher screen and what hangs off it: the lite dialog and its upgrade link, the
 * buttons that start other screens, and the rating prompt driven by the stored first-run date and
 * run count. It also covers a startup Wi-Fi check setting, the support and rate screens, and the
 * stored Wi-Fi keys. Started intents are read back through started. Preferences are written
 * straight into the default shared preferences before a start to set up each case.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvarel.easyubntlite55.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start behind the licence check, settings, support and rate, encryption keys. */
public class StartScreenTest extends DeviceTestSupport {

	@Test
	public void startShowsLiteDialogThenStartScreenWhoseButtonsOpenTheirScreens() {
		EasyUbnt app = start();
		assertEquals("5.5", text(app, R.id.version));
		// The button and expected-screen arrays pair by index. The buy-full button is checked by
		// its view action and market URI, the others by class name.
		int[] buttons = { R.string.button_connect, R.string.button_discovery, R.string.button_encryption, R.string.button_settings, R.string.button_support_and_rate, R.string.button_buy_full };
		String[] screens = { "ConnectStoredDeviceScreen", "DiscoveryScreen", "EncryptionKeysScreen", "SettingsActivity", "SupportScreen", "android.intent.action.VIEW market://details?id=com.example.devicetool.full" };
		for (int i = 0; i < buttons.length; i++) {
			button(app, buttons[i]).performClick();
			assertTrue(started(app).endsWith(screens[i]));
		}
		button(app, R.string.button_exit).performClick();
		assertTrue(app.isFinishing());
	}

	@Test
	public void ratingIsAskedAfterThreeDaysAndMoreThanSevenRunsUntilAnswered() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("firstRunDate", System.currentTimeMillis() - 4 * 86400000L).putInt("runCounter", 7).commit();
		start();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		rate.findViewById(R.id.rateNo).performClick();
		assertFalse(rate.isShowing());
		// After a no, the next start must show no prompt; the latest dialog may be the old one,
		// which is already closed.
		start();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Without a store app, rating closes the prompt for good all the same.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("alreadyRated", false).commit();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		start();
		rate = ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.rateYes).performClick();
		assertFalse(rate.isShowing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(rate.getContext()).getBoolean("alreadyRated", false));
	}

	@Test
	public void liteDialogUpgradeOpensTheMarketPage() {
		EasyUbnt app = open(EasyUbnt.class, null);
		// The positive button of the lite dialog is the upgrade answer.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(started(app).startsWith("android.intent.action.VIEW market://"));
	}

	@Test
	public void settingCheckWifiStartupIsReadAtTheNextStart() {
		SettingsActivity settings = open(SettingsActivity.class, null);
		// The value is written through the preference's own editor and is read at the following
		// start.
		settings.findPreference("checkWifiStartup").getEditor().putBoolean("checkWifiStartup", true).commit();
		start();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_wifi_not_connected_do_connect), message());
	}

	@Test
	public void supportButtonsSendTheirIntentsAndRateSetsAlreadyRated() {
		SupportScreen support = open(SupportScreen.class, null);
		support.contactUs(null);
		assertTrue(started(support).startsWith(Intent.ACTION_CHOOSER));
		support.otherApps(null);
		assertTrue(started(support).startsWith("android.intent.action.VIEW market://search"));
		support.rateGooglePlay(null);
		assertTrue(started(support).endsWith("RateScreen"));
		RateScreen rate = open(RateScreen.class, null);
		rate.iLoveIt(null);
		assertTrue(started(rate).startsWith("android.intent.action.VIEW market://details?id=com.lorvarel.easyubntlite55"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(rate).getBoolean("alreadyRated", false));
		shadowOf(rate.getApplication()).checkActivities(true);
		// With activity checking on, the second rating attempt cannot resolve a store and shows a
		// toast instead.
		rate.iLoveIt(null);
		assertEquals("No app store is installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void encryptionKeysAreAddedReplacedDeletedAndKeptAcrossRestarts() throws Exception {
		EncryptionKeysScreen keys = open(EncryptionKeysScreen.class, null);
		for (Object saved : WifiKeyStore.getAllWifiKeys(keys)) WifiKeyStore.removeWifiKey(keys, (String) ((HashMap) saved).get("ssid")); // other tests' keys
		// Saving the same SSID twice must leave one entry that holds the second key.
		for (String key : new String[] { "oldkey12", "secret123" }) {
			keys.addNewKey(null);
			((EditText) alert().findViewById(R.id.dialogSsid)).setText("office");
			((EditText) alert().findViewById(R.id.dialogPresharedKey)).setText(key);
			press(AlertDialog.BUTTON_POSITIVE);
		}
		// A fresh screen is opened so the list reflects what was stored, not the first screen's
		// in-memory adapter.
		ListView list = open(EncryptionKeysScreen.class, null).findViewById(R.id.storedKeys);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("secret123", WifiKeyStore.getWifiKey(keys, "office"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(WifiKeyStore.getAllWifiKeys(keys).size() > 0);
	}
}
