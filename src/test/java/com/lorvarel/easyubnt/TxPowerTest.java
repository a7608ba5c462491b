/*
 * Logs in to a StandInDevice that reports an unrecognised model and checks that set-power stays
 * visible. It then runs the set-power dialog, which must be prefilled with the default
 * radio.1.txpower of 20; entering 12 must reach the device's applied config after the updated
 * toast.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInDevice;

/** The device menu's set-power on a device whose radio is unknown. */
public class TxPowerTest extends DeviceTestSupport {
	@Test
	public void setPowerAppliesTheValueOnTheDevice() throws Exception {
		StandInDevice device = device("--model", "Unknown Radio");
		MainScreen main = login(device, "ubnt", "ubnt");
		assertEquals(View.VISIBLE, main.findViewById(R.id.setPowerBtn).getVisibility());
		main.setpower(null);
		assertEquals("20", String.valueOf(((android.widget.EditText) shadowOf(alert()).getView()).getText()));
		input("12");
		waitUntil(() -> main.getString(R.string.info_configuration_updated).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("12", device.config().get("radio.1.txpower"));
	}
}
