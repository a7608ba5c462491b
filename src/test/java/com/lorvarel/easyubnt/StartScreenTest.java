package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 2: the start behind the licence check, settings, support and rate, encryption keys. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches EasyUbnt as the launcher does and answers the lite dialog with Continue. */
	static EasyUbnt start() {
		EasyUbnt app = Robolectric.buildActivity(EasyUbnt.class).setup().get();
		idle();
		AlertDialog lite = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.info_lite_version_limited), shadowOf(lite).getMessage().toString());
		lite.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		return app;
	}

	static Button button(Activity activity, int textId) {
		return find(activity.getWindow().getDecorView(), activity.getString(textId));
	}

	private static Button find(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getDataString();
	}

	@Test
	public void startShowsLiteDialogThenStartScreenWhoseButtonsOpenTheirScreens() {
		EasyUbnt app = start();
		assertTrue(FeatureFlags.enabled);
		assertEquals("5.5", ((TextView) app.findViewById(R.id.version)).getText().toString());
		int[] buttons = { R.string.button_connect, R.string.button_discovery, R.string.button_encryption, R.string.button_settings, R.string.button_support_and_rate, R.string.button_buy_full };
		String[] screens = { "ConnectStoredDeviceScreen", "DiscoveryScreen", "EncryptionKeysScreen", "SettingsActivity", "SupportScreen", "android.intent.action.VIEW market://details?id=com.example.devicetool.full" };
		for (int i = 0; i < buttons.length; i++) {
			button(app, buttons[i]).performClick();
			assertTrue(next(app).endsWith(screens[i]));
		}
		button(app, R.string.button_exit).performClick();
		assertTrue(app.isFinishing());
	}

	@Test
	public void ratingIsAskedAfterThreeDaysAndMoreThanSevenRunsUntilAnswered() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("firstRunDate", System.currentTimeMillis() - 4 * 86400000L).putInt("runCounter", 7).commit();
		start();
		android.app.Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		rate.findViewById(R.id.rateNo).performClick();
		assertFalse(rate.isShowing());
		start();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void liteDialogUpgradeOpensTheMarketPage() {
		EasyUbnt app = Robolectric.buildActivity(EasyUbnt.class).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(next(app).startsWith("android.intent.action.VIEW market://"));
	}

	@Test
	public void settingCheckWifiStartupIsReadAtTheNextStart() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertNotNull(settings.findPreference("checkWifiStartup"));
		settings.findPreference("checkWifiStartup").getEditor().putBoolean("checkWifiStartup", true).commit();
		start();
		AlertDialog wifi = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_wifi_not_connected_do_connect), shadowOf(wifi).getMessage().toString());
	}

	@Test
	public void supportButtonsSendTheirIntentsAndRateSetsAlreadyRated() {
		SupportScreen support = Robolectric.buildActivity(SupportScreen.class).setup().get();
		support.contactUs(null);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(support).getNextStartedActivity().getAction());
		support.otherApps(null);
		assertTrue(next(support).startsWith("android.intent.action.VIEW market://search"));
		support.rateGooglePlay(null);
		assertTrue(next(support).endsWith("RateScreen"));
		RateScreen rate = Robolectric.buildActivity(RateScreen.class).setup().get();
		rate.iLoveIt(null);
		assertTrue(next(rate).startsWith("android.intent.action.VIEW market://details?id=com.lorvarel.easyubntlite55"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(rate).getBoolean("alreadyRated", false));
	}

	@Test
	public void encryptionKeysAreAddedDeletedAndKeptAcrossRestarts() {
		EncryptionKeysScreen keys = Robolectric.buildActivity(EncryptionKeysScreen.class).setup().get();
		keys.addNewKey(null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialogSsid)).setText("office");
		((EditText) dialog.findViewById(R.id.dialogPresharedKey)).setText("secret123");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ListView list = Robolectric.buildActivity(EncryptionKeysScreen.class).setup().get().findViewById(R.id.storedKeys);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("secret123", WifiKeyStore.getWifiKey(keys, "office"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(WifiKeyStore.getAllWifiKeys(keys).size() > 0);
	}
}
