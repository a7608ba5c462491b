/*
 * Turns FeatureFlags.enabled off before opening EasyUbnt and checks the dialogs that follow: a
 * progress dialog, then the unreachable error. Retry leads to four shown dialogs in all, and Close
 * finishes the activity.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** With FeatureFlags.enabled false, EasyUbnt asks the store's verifier, which refuses. */
public class LicenseVerifierTest extends DeviceTestSupport {
	@Test
	public void refusalShowsRetryAndClose() throws Exception {
		FeatureFlags.enabled = false;
		try {
			EasyUbnt main = open(EasyUbnt.class, null);
			// The first dialog shown is the progress dialog; it is closed by the time the error
			// appears.
			Dialog progress = ShadowDialog.getShownDialogs().get(0);
			assertEquals(main.getString(R.string.activating_license), ((TextView) progress.findViewById(R.id.lblMessage)).getText().toString());
			assertFalse(progress.isShowing());
			assertEquals(main.getString(R.string.error_google_play_unreachable), message());

			press(AlertDialog.BUTTON_POSITIVE);
			// Four dialogs have been shown in total once Retry is pressed.
			assertEquals(4, ShadowDialog.getShownDialogs().size());
			press(AlertDialog.BUTTON_NEGATIVE);
			assertTrue(main.isFinishing());
		} finally {
			// FeatureFlags.enabled is static, so it is set back to true for the other tests.
			FeatureFlags.enabled = true;
		}
	}
}
