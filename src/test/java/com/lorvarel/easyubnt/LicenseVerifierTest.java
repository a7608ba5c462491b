package com.lorvarel.easyubnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: with FeatureFlags.enabled false, EasyUbnt asks the store's verifier, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenseVerifierTest {
	@Test
	public void refusalShowsRetryAndClose() throws Exception {
		FeatureFlags.enabled = false;
		try {
			EasyUbnt main = Robolectric.buildActivity(EasyUbnt.class).setup().get();
			Dialog progress = ShadowDialog.getShownDialogs().get(0);
			assertEquals(main.getString(R.string.activating_license), ((TextView) progress.findViewById(R.id.lblMessage)).getText().toString());
			assertFalse(progress.isShowing());
			AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(main.getString(R.string.error_google_play_unreachable), ((TextView) error.findViewById(android.R.id.message)).getText().toString());

			error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(4, ShadowDialog.getShownDialogs().size());
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertTrue(main.isFinishing());
		} finally {
			FeatureFlags.enabled = true;
		}
	}
}
