/*
 * Checks SyslogScreen against StandInDevice's log.cgi. The four lines the device seeds at start
 * must be listed and coloured by level, and a tap must toast the row text. Clear must leave one
 * line, and a device started with syslog off must give the disabled toast and no list. Passing
 * --discovery-port 0 keeps the device's UDP discovery socket closed.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Syslog: MainScreen's syslog lists the device log, marks warnings/errors, a tap shows the line, clear empties it. */
public class SyslogScreenTest extends DeviceTestSupport {
	private static int color(SyslogScreen screen, int row) {
		return ((TextView) screen.getListAdapter().getView(row, null, screen.getListView()).findViewById(R.id.syslog_row)).getCurrentTextColor();
	}

	private static SyslogScreen syslog(String... deviceArgs) throws Exception {
		MainScreen main = login(device(deviceArgs), "ubnt", "ubnt");
		main.syslog(null);
		return next(main, SyslogScreen.class);
	}

	@Test
	public void showsMarksAndClearsTheLog() throws Exception {
		SyslogScreen screen = syslog("--discovery-port", "0");
		waitUntil(() -> screen.getListAdapter() != null);
		ListAdapter rows = screen.getListAdapter();
		assertEquals(4, rows.getCount());
		// Row 1 is the seeded kernel line, row 2 holds 'warn:' and row 3 holds 'error:'.
		assertEquals(Color.BLACK, color(screen, 1));
		assertEquals(Color.rgb(255, 140, 0), color(screen, 2));
		assertEquals(Color.RED, color(screen, 3));

		screen.getListView().performItemClick(null, 3, 3);
		assertEquals(rows.getItem(3), ShadowToast.getTextOfLatestToast());

		screen.btnClickClear(null);
		// Waits for a different adapter object, because the list is rebuilt after the device has
		// replaced its log with the single 'log cleared' line.
		waitUntil(() -> screen.getListAdapter() != rows);
		assertEquals(1, screen.getListAdapter().getCount());
		assertTrue(((String) screen.getListAdapter().getItem(0)).contains("log cleared"));
	}

	@Test
	public void deviceWithSyslogOffShowsTheToast() throws Exception {
		SyslogScreen screen = syslog("--discovery-port", "0", "--syslog", "off");
		waitUntil(() -> screen.getString(R.string.error_syslog_disabled).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(screen.getListAdapter());
	}
}
