package com.lorvarel.easyubnt;

import static com.lorvarel.easyubnt.DeviceTestSupport.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInDevice;

/** Speed test job: a saved device → setup → SpeedScreen shows LAN/WLAN rates, now and averaged, while the device tests. */
@RunWith(RobolectricTestRunner.class)
public class SpeedScreenTest {
	private static float rate(SpeedScreen s, int id) {
		String value = text(s, id);
		return value.isEmpty() ? -1 : Float.parseFloat(value);
	}

	@Test
	public void showsRatesWhileTheDeviceTests() throws Exception {
		StandInDevice device = device("--discovery-port", "0");
		try {
			MainScreen main = login(device, "ubnt", "ubnt");
			main.performance(null);
			PerformanceScreen perf = next(main, PerformanceScreen.class);
			perf.speedtest(null);
			PerformanceListScreen list = next(perf, PerformanceListScreen.class);
			LoginStore.addLogin(list, "speed-target", "192.168.1.21", "80", "ubnt", "ubnt", "LOGIN");
			list = Robolectric.buildActivity(PerformanceListScreen.class, list.getIntent()).setup().get();
			int pos = PerformanceListScreenTest.row(list, "speed-target");
			((ListView) list.findViewById(R.id.storedDevices)).performItemClick(null, pos, pos);
			SpeedtestSetupScreen setup = next(list, SpeedtestSetupScreen.class);
			assertEquals("192.168.1.21", text(setup, R.id.setupIpAddress));
			setup.direction = 1;
			setup.speedtestStart(null);
			SpeedScreen speed = next(setup, SpeedScreen.class);

			// Idle counters give about 0.3 Mbit/s; the running test about 46 (WLAN) and 23 (LAN).
			waitUntil(() -> rate(speed, R.id.speedtest_wlan_rx) > 10);
			assertTrue(rate(speed, R.id.speedtest_lan_rx) > 5);
			assertTrue(rate(speed, R.id.speedtest_wlan_rx_avg) > 0);
			assertTrue(rate(speed, R.id.speedtest_lan_tx_avg) > 0);
			speed.stop();
		} finally {
			device.stop();
		}
	}
}
