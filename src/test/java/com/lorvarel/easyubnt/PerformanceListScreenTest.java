/*
 * Walks from the main menu through the performance screen and the speed-test list into the
 * add-device form, saves a speed-test profile, and then deletes it. Each screen is reached with
 * next, which returns the activity the previous one started. The list is reopened with its own
 * intent so it reloads what was stored.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorvarel.easyubntlite55.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Device list: performance → speed test list → add device (IP scan, validation) → long-click delete. */
public class PerformanceListScreenTest extends DeviceTestSupport {

	@Test
	public void addsAndDeletesASpeedTestDevice() throws Exception {
		MainScreen main = login(device("--discovery-port", "0"), "ubnt", "ubnt");
		main.performance(null);
		PerformanceScreen perf = next(main, PerformanceScreen.class);
		perf.speedtest(null);
		PerformanceListScreen list = next(perf, PerformanceListScreen.class);
		list.addNewDevice(null);
		DeviceAddScreen add = next(list, DeviceAddScreen.class);

		Spinner ips = (Spinner) add.findViewById(R.id.loginIpSelector);
		// The IP selector is filled asynchronously, so the test waits for its adapter before
		// counting four entries; choosing position 2 copies that address into the IP field.
		waitUntil(() -> ips.getAdapter() != null);
		assertEquals(4, ips.getAdapter().getCount());
		ips.getOnItemSelectedListener().onItemSelected(ips, null, 2, 2);
		assertEquals("192.168.1.35", text(add, R.id.loginIpAddress));

		setText(add, R.id.loginPort, "80a");
		// The port error is reported even though no profile name has been entered yet.
		add.addDevice(null);
		assertEquals(add.getString(R.string.error_port_number_integer), ShadowToast.getTextOfLatestToast());
		setText(add, R.id.loginName, "perf-speed");
		setText(add, R.id.loginPort, "443");
		setText(add, R.id.loginUsername, "admin");
		setText(add, R.id.loginPassword, "secret");
		add.addDevice(null);
		assertEquals(add.getString(R.string.info_profile_saved), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		list = open(PerformanceListScreen.class, list.getIntent());
		int pos = row(list, "perf-speed");
		HashMap saved = (HashMap) list.devices.get(pos);
		assertEquals("192.168.1.35|443|admin|secret", saved.get("ip") + "|" + saved.get("port") + "|" + saved.get("username") + "|" + saved.get("password"));

		ListView rows = (ListView) list.findViewById(R.id.storedDevices);
		// After the confirmation the row must be gone from this list and from a freshly opened
		// one, which shows the deletion reached the store.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, pos, pos);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(-1, row(list, "perf-speed"));
		assertEquals(-1, row(open(PerformanceListScreen.class, list.getIntent()), "perf-speed"));
	}
}
