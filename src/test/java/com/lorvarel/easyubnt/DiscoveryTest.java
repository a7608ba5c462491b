/*
 * Starts a StandInDevice with a known host name and opens discovery from the start screen. It
 * waits for that device's row, checks the four shown fields, and taps the row; the tap must start
 * the connect form with the device's IP as an extra.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;

/** Discovery lists the stand-in; a tap opens the connect form with its IP. */
public class DiscoveryTest extends DeviceTestSupport {

	/** The row of the stand-in (other devices may answer too). */
	private static int position(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by host name through the adapter's getDevice; -1 until the device
			// has answered.
			if ("roof-ap".equals(((DiscoveryListAdapter) list.getAdapter()).getDevice(i).hostname)) return i;
		}
		return -1;
	}

	@Test
	public void listsTheDeviceAndOpensTheConnectFormWithItsIp() throws Exception {
		device("--hostname", "roof-ap");
		EasyUbnt app = start();
		button(app, R.string.button_discovery).performClick();
		DiscoveryScreen screen = next(app, DiscoveryScreen.class);
		ListView list = screen.findViewById(R.id.lvDiscovery);
		// Answers arrive in the background, so the looper is pumped until the row exists.
		waitUntil(() -> position(list) >= 0);
		// The row view is built straight from the adapter instead of read from the list's
		// children.
		View row = list.getAdapter().getView(position(list), null, list);
		String[] shown = { "roof-ap", "127.0.0.1", "NSM5", "v5.5.4.560" };
		int[] ids = { R.id.discoveryHostname, R.id.discoveryIp, R.id.discoveryPlatform, R.id.discoveryFirmware };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], ((TextView) row.findViewById(ids[i])).getText().toString());
		}
		list.performItemClick(row, position(list), 0);
		// Read without waiting, so the tap must start the activity synchronously.
		Intent form = shadowOf(screen).getNextStartedActivity();
		assertEquals(ConnectNewDeviceScreen.class.getName(), form.getComponent().getClassName());
		assertEquals("127.0.0.1", form.getStringExtra("ip"));
	}
}
