/*
 * Drives survey setup from MainScreen's install action against a default StandInDevice: changing
 * the channel width must raise the apply-changes dialog, and confirming it must leave the new
 * radio keys in the device config, which changes only once apply.cgi runs.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.Spinner;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;

import standin.StandInDevice;

/** Survey setup from the device menu's install, against the stand-in device. */
public class SurveySetupTest extends DeviceTestSupport {
	@Test
	public void changedRadioSettingsAreAskedUploadedAndTheSurveyOpens() throws Exception {
		StandInDevice device = device();
		MainScreen main = login(device, "ubnt", "ubnt");
		main.install(null);
		SiteSurveySetup setup = next(main, SiteSurveySetup.class);
		// These come from the device's default config: radio.countrycode=840, radio.1.chanbw=20
		// and radio.1.ieee_mode=11naht40plus.
		assertEquals("United States", selected(setup, R.id.countryCodeSpinner));
		assertEquals("Auto 20/40 MHz", selected(setup, R.id.channelWidthSpinner));
		((Spinner) setup.findViewById(R.id.channelWidthSpinner)).setSelection(2);
		idle();
		setup.btnClickContinue(null);
		assertEquals(setup.getString(R.string.dialog_configuration_contains_changes_apply), message());
		press(AlertDialog.BUTTON_POSITIVE);
		next(setup, SiteSurveyScreen.class);
		assertEquals("0", device.config().get("radio.1.freq"));
		assertEquals("11naht20", device.config().get("radio.1.ieee_mode"));
		assertEquals("1", device.config().get("radio.1.clksel"));
	}
}
