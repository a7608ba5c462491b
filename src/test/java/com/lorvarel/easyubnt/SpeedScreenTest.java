/*
 * Opens the speed-test setup from a saved LOGIN profile and starts a test with direction 1 set
 * directly on the field. It then reads SpeedScreen's current and averaged LAN and WLAN rate fields
 * while the device runs the test.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.*;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;

/** Speed test: a saved device → setup → SpeedScreen shows LAN/WLAN rates, now and averaged, while the device tests. */
public class SpeedScreenTest extends DeviceTestSupport {
	private static float rate(SpeedScreen screen, int id) {
		String value = text(screen, id);
		// An empty field counts as -1, so every greater-than check stays false until the screen
		// has written a value.
		return value.isEmpty() ? -1 : Float.parseFloat(value);
	}

	@Test
	public void showsRatesWhileTheDeviceTests() throws Exception {
		SpeedtestSetupScreen setup = openSaved(device("--discovery-port", "0"), "LOGIN", "192.168.1.21", "80", SpeedtestSetupScreen.class);
		assertEquals("192.168.1.21", text(setup, R.id.setupIpAddress));
		setup.direction = 1;
		setup.speedtestStart(null);
		SpeedScreen speed = next(setup, SpeedScreen.class);

		// Idle counters give about 0.3 Mbit/s; the running test about 46 (WLAN) and 23 (LAN).
		waitUntil(() -> rate(speed, R.id.speedtest_wlan_rx) > 10);
		assertTrue(rate(speed, R.id.speedtest_lan_rx) > 5);
		assertTrue(rate(speed, R.id.speedtest_wlan_rx_avg) > 0);
		assertTrue(rate(speed, R.id.speedtest_lan_tx_avg) > 0);
	}
}
