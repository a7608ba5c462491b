package com.lorvarel.easyubnt;

import static com.lorvarel.easyubnt.DeviceTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.Spinner;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInDevice;

/** Issue 5 job 1: survey setup from the device menu's install, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class SurveySetupTest {
	@Test
	public void changedRadioSettingsAreAskedUploadedAndTheSurveyOpens() throws Exception {
		StandInDevice device = device();
		try {
			MainScreen main = login(device, "ubnt", "ubnt");
			waitUntil(() -> AppUtils.loadLastConfig(main, main.session) != null);
			main.install(null);
			SiteSurveySetup setup = next(main, SiteSurveySetup.class);
			Spinner country = setup.findViewById(R.id.countryCodeSpinner);
			Spinner width = setup.findViewById(R.id.channelWidthSpinner);
			assertEquals("United States", country.getSelectedItem().toString());
			assertEquals("Auto 20/40 MHz", width.getSelectedItem().toString());
			width.setSelection(2);
			waitUntil(() -> true);
			setup.btnClickContinue(null);
			assertEquals(setup.getString(R.string.dialog_configuration_contains_changes_apply), String.valueOf(org.robolectric.Shadows.shadowOf(alert()).getMessage()));
			press(AlertDialog.BUTTON_POSITIVE);
			next(setup, SiteSurveyScreen.class);
			assertEquals("0", device.config().get("radio.1.freq"));
			assertEquals("11naht20", device.config().get("radio.1.ieee_mode"));
			assertEquals("1", device.config().get("radio.1.clksel"));
		} finally {
			device.stop();
		}
	}
}
