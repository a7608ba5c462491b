/*
 * Opens PingScreen from a saved PING_ONLY profile with an empty port, and waits until the ping
 * time and WLAN receive fields are no longer empty. It then checks the host, a ping time of at
 * least 0.8 and below 2, and a non-negative LAN receive rate.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.*;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;

/** Ping: a tap on a ping device opens PingScreen, which shows the device's ping time and throughput. */
public class PingScreenTest extends DeviceTestSupport {
	@Test
	public void showsPingTimeAndThroughput() throws Exception {
		PingScreen ping = openSaved(device("--discovery-port", "0"), "PING_ONLY", "192.168.1.35", "", PingScreen.class);
		waitUntil(() -> !text(ping, R.id.ping_time).isEmpty() && !text(ping, R.id.ping_wlan_rx).isEmpty());
		assertEquals("192.168.1.35", text(ping, R.id.ping_host));
		float ms = Float.parseFloat(text(ping, R.id.ping_time));
		assertTrue(ms >= 0.8f && ms < 2f);
		assertTrue(Float.parseFloat(text(ping, R.id.ping_lan_rx)) >= 0);
	}
}
