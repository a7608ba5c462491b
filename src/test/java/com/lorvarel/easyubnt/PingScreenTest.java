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

/** Ping job: a tap on a ping device opens PingScreen, which shows the device's ping time and throughput. */
@RunWith(RobolectricTestRunner.class)
public class PingScreenTest {
	@Test
	public void showsPingTimeAndThroughput() throws Exception {
		StandInDevice device = device("--discovery-port", "0");
		try {
			MainScreen main = login(device, "ubnt", "ubnt");
			main.performance(null);
			PerformanceScreen perf = next(main, PerformanceScreen.class);
			perf.ping(null);
			PerformanceListScreen list = next(perf, PerformanceListScreen.class);
			LoginStore.addLogin(list, "ping-target", "192.168.1.35", "", "", "", "PING_ONLY");
			list = Robolectric.buildActivity(PerformanceListScreen.class, list.getIntent()).setup().get();
			int pos = PerformanceListScreenTest.row(list, "ping-target");
			((ListView) list.findViewById(R.id.storedDevices)).performItemClick(null, pos, pos);
			PingScreen ping = next(list, PingScreen.class);

			waitUntil(() -> !text(ping, R.id.ping_time).isEmpty() && !text(ping, R.id.ping_wlan_rx).isEmpty());
			assertEquals("192.168.1.35", text(ping, R.id.ping_host));
			float ms = Float.parseFloat(text(ping, R.id.ping_time));
			assertTrue(ms >= 0.8f && ms < 2f);
			assertTrue(Float.parseFloat(text(ping, R.id.ping_lan_rx)) >= 0);
			ping.onPause();
		} finally {
			device.stop();
		}
	}
}
