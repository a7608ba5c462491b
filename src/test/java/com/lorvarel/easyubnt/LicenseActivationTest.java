package com.lorvarel.easyubnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInLicenseServer;

/** Job 1: an activation code from SupportScreen is refused by the (stand-in) licence server. */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivationTest {
	@Test
	public void codeIsRefusedAndAppStaysLite() throws Exception {
		StandInLicenseServer server = new StandInLicenseServer(0, "3");
		System.setProperty("easyubnt.licenseUrl", server.url());
		try {
			EasyUbnt main = Robolectric.buildActivity(EasyUbnt.class).setup().get();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			main.supportAndRate(null);
			SupportScreen support = Robolectric.buildActivity(SupportScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
			String key = android.support.v4.b.a.getDeviceIdentifier(support);

			AlertDialog refusal = activate(support, "12345");
			assertEquals(support.getString(R.string.error_too_many_activation_attempts), ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
			assertEquals("id=" + key + "&code=12345", server.lastRequest);
			refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

			activate(support, "");
			assertEquals("id=" + key, server.lastRequest);
			assertTrue(FeatureFlags.enabled);
			assertFalse(LicenseChecker.isLicenseValid(support));
		} finally {
			server.stop();
			System.clearProperty("easyubnt.licenseUrl");
		}
	}

	/** Presses activate, enters the code, and waits for the answer's dialog. */
	private static AlertDialog activate(SupportScreen support, String code) throws InterruptedException {
		support.findViewById(R.id.activateButton).performClick();
		AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(input).getView()).setText(code);
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != input && !(d instanceof ProgressDialog)) return (AlertDialog) d;
			Thread.sleep(25);
		}
		throw new AssertionError("no answer");
	}
}
