package com.lorvarel.easyubnt;

import static com.lorvarel.easyubnt.DeviceTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInDevice;

/** Issue 6 job 3: the device menu's set-power on a device whose radio is unknown. */
@RunWith(RobolectricTestRunner.class)
public class TxPowerTest {
	@Test
	public void setPowerAppliesTheValueOnTheDevice() throws Exception {
		StandInDevice device = device("--model", "Unknown Radio");
		try {
			MainScreen main = login(device, "ubnt", "ubnt");
			waitUntil(() -> AppUtils.loadLastConfig(main, main.session) != null);
			assertEquals(View.VISIBLE, main.findViewById(R.id.setPowerBtn).getVisibility());
			main.setpower(null);
			assertEquals("20", String.valueOf(((android.widget.EditText) org.robolectric.Shadows.shadowOf(alert()).getView()).getText()));
			ConfigEditorTest.input("12");
			waitUntil(() -> main.getString(R.string.info_configuration_updated).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("12", device.config().get("radio.1.txpower"));
		} finally {
			device.stop();
		}
	}
}
