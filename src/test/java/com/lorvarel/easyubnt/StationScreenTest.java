/*
 * Follows the stations feature from the main menu: the list of two stations, a long-click toast
 * with a station's last IP, and a view switch from signal to throughput. It then opens the tuner
 * for one station and checks what happens when the device goes away. Lists are read by building
 * row views straight from their adapters.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInDevice;

/** The stations list, its details and views, and the station tuner. */
public class StationScreenTest extends DeviceTestSupport {

	private static String row(ListView list, int position, int id) {
		// Passing a null convertView makes the adapter inflate a fresh row, so the text read is
		// what the adapter would show at that position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void stationsListDetailsViewsAndTuner() throws Exception {
		StandInDevice device = device("--discovery-port", "0");
		MainScreen main = login(device, "ubnt", "ubnt");
		main.stations(null);
		StationScreen stations = next(main, StationScreen.class);
		ListView list = stations.findViewById(R.id.stationList);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("client-one", row(list, 0, R.id.stationName));
		assertEquals("00:27:22:AA:00:02", row(list, 1, R.id.stationName));
		assertTrue(row(list, 0, R.id.tvSignal).matches("-\\d+dBm"));
		assertEquals("130.0 mbps / 117.0 mbps", row(list, 0, R.id.stationRates));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(stations.getString(R.string.last_ip_) + "192.168.1.31"));

		stations.onOptionsItemSelected(new RoboMenuItem(R.id.setView));
		// Choosing view 1 changes the signal cell to two values in the form 12k/34k, so the wait
		// first looks for a slash.
		shadowOf(alert()).clickOnItem(1);
		waitUntil(() -> row(list, 0, R.id.tvSignal).matches(".+/.+"));
		assertTrue(row(list, 0, R.id.tvSignal).matches("\\d+k/\\d+k"));

		list.performItemClick(null, 0, 0);
		StationTunerScreen tuner = next(stations, StationTunerScreen.class);
		waitUntil(() -> text(tuner, R.id.status_signal).matches("-\\d+"));
		assertTrue(Integer.parseInt(text(tuner, R.id.status_bestsignal)) >= Integer.parseInt(text(tuner, R.id.status_signal)));
		assertEquals("130", text(tuner, R.id.status_txrate));
		assertTrue(text(tuner, R.id.status_uptime).contains(":"));
		// A TONER log entry must appear while the tuner runs.
		waitUntil(() -> !ShadowLog.getLogsForTag("TONER").isEmpty());

		// pausing the list while its lost-connection dialog shows closes both
		tuner.onPause();
		// With the tuner paused, stopping the device must make the list show a dialog that is not
		// an AlertDialog.
		device.stop();
		waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
		Dialog retrying = ShadowDialog.getLatestDialog();
		stations.onPause();
		waitUntil(() -> !retrying.isShowing());
		assertTrue(stations.isFinishing());
	}
}
