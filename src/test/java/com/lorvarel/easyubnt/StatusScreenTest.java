/*
 * Checks the status screen's three tabs against the device: the detail rows and their mail export,
 * live signal values, and the statistics list, then the lite-mode time limit. A second test uses
 * the AirFiber flavour, whose layout and units differ. Tabs are switched through the TabHost, and
 * values are read as they are polled in.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import calnoria.web.InfoRow;

import com.lorvarel.easyubntlite55.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The status screen, polled from the stand-in device. */
public class StatusScreenTest extends DeviceTestSupport {

	@Test
	public void statusTabsFollowTheDeviceExportByMailAndStopInLiteMode() throws Exception {
		MainScreen main = login(device("--discovery-port", "0"), "ubnt", "ubnt");
		main.status(null);
		StatusScreen status = next(main, StatusScreen.class);
		ListView rows = status.findViewById(R.id.statusDetailList);
		waitUntil(() -> rows.getAdapter().getCount() > 1);
		assertTrue(StatusScreen.buildStatusReport(status).contains(status.getString(R.string.hostname) + ": standin-ap"));

		// The export button sits in the last detail row, and its chooser intent wraps the mail
		// intent in EXTRA_INTENT.
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.statusExport).performClick();
		Intent mail = shadowOf((Activity) status).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("standin-ap"));

		status.getTabHost().setCurrentTab(1);
		Set<String> signals = new HashSet<>();
		// add returns false for a repeated reading, and && then skips the size check. The wait
		// therefore ends only after four distinct signal values, which shows the signal is
		// refreshed.
		waitUntil(() -> signals.add(text(status, R.id.status_signal)) && signals.size() > 3);
		assertTrue(Integer.parseInt(text(status, R.id.status_noise)) < -90);
		assertTrue(Integer.parseInt(text(status, R.id.status_txrate)) >= 130);
		assertEquals("2", text(status, R.id.status_stations));

		status.getTabHost().setCurrentTab(2);
		ListView stats = status.findViewById(R.id.statsDetailList);
		waitUntil(() -> stats.getAdapter().getCount() > 0);
		assertEquals(((InfoRow) rows.getAdapter().getItem(0)).label, ((InfoRow) stats.getAdapter().getItem(0)).label);

		// The lite-mode time-limit alert is awaited last, after every polled value has been read.
		waitForAlert(status.getString(R.string.demo_status_time_limit));
	}

	/** The AirFiber client: its own rows, and rates in Kbits. */
	@Test
	public void airFiberDeviceShowsItsOwnRows() throws Exception {
		MainScreen main = login(device("--discovery-port", "0", "--flavour", "airfiber"), "ubnt", "ubnt");
		main.status(null);
		StatusScreen status = next(main, StatusScreen.class);
		assertNotNull(status.findViewById(R.id.status_freq));
		// These view checks show the AirFiber layout is in use before any value arrives.
		assertNull(status.findViewById(R.id.status_noise_title));
		waitUntil(() -> StatusScreen.buildStatusReport(status).contains(" Kbits"));
		assertTrue(StatusScreen.buildStatusReport(status).contains(status.getString(R.string.tx_frequency) + ": 24100 MHz"));
		status.getTabHost().setCurrentTab(1);
		waitUntil(() -> text(status, R.id.status_signal).matches("-[45]\\d"));
		status.getTabHost().setCurrentTab(2);
		ListView stats = status.findViewById(R.id.statsDetailList);
		waitUntil(() -> {
			for (int i = 0; i < stats.getAdapter().getCount(); i++)
				if (((InfoRow) stats.getAdapter().getItem(i)).value.endsWith(" Kbits")) return true;
			return false;
		});
	}
}
