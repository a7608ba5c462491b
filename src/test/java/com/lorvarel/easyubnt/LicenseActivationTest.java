/*
 * Runs two activation requests from SupportScreen against a StandInLicenseServer. It checks each
 * request body, a code followed by an empty one, and the error shown. At the end the licence must
 * still be invalid.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInLicenseServer;

/** An activation code from SupportScreen is refused by the (stand-in) licence server. */
public class LicenseActivationTest extends DeviceTestSupport {
	@Test
	public void codeIsRefusedAndAppStaysLite() throws Exception {
		StandInLicenseServer server = new StandInLicenseServer(0, "3");
		System.setProperty("easyubnt.licenseUrl", server.url());
		try {
			EasyUbnt main = start();
			main.supportAndRate(null);
			SupportScreen support = next(main, SupportScreen.class);
			// The identifier sent as id in every request.
			String key = android.support.v4.b.a.getDeviceIdentifier(support);

			activate(support, "12345");
			assertEquals(support.getString(R.string.error_too_many_activation_attempts), message());
			// The request body is id=<key>&code=<code>.
			assertEquals("id=" + key + "&code=12345", server.lastRequest);
			press(AlertDialog.BUTTON_POSITIVE);

			activate(support, "");
			// An empty code sends the id parameter alone.
			assertEquals("id=" + key, server.lastRequest);
			assertFalse(LicenseChecker.isLicenseValid(support));
		} finally {
			server.stop();
			System.clearProperty("easyubnt.licenseUrl");
		}
	}

	/** Presses activate, enters the code, and waits for the answer's dialog. */
	private static void activate(SupportScreen support, String code) {
		support.findViewById(R.id.activateButton).performClick();
		Dialog asked = alert();
		input(code);
		// Waits until a dialog other than the input dialog and not a progress dialog is the latest
		// one.
		waitUntil(() -> ShadowDialog.getLatestDialog() != asked && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
	}
}
