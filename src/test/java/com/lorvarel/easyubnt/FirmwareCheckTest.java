/*
 * Tests the start-time firmware check against a StandInFirmwareServer. With checkLatestFirmware
 * off, starting the app must send no list request. With it on, the app must store the latest XM
 * file name and XW download URL in the default preferences.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInFirmwareServer;

/** The latest-firmware check at start, against the stand-in firmware server. */
public class FirmwareCheckTest extends DeviceTestSupport {

	@Test
	public void startFetchesTheListOnlyWhenCheckLatestFirmwareIsOn() throws Exception {
		// Port 0 lets the server take any free port, and listUrl reports it.
		StandInFirmwareServer server = new StandInFirmwareServer(0);
		// Overrides the URL set in DeviceTestSupport's static block for this test only.
		System.setProperty("easyubnt.firmwareListUrl", server.listUrl());
		try {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
			prefs.edit().putBoolean("checkLatestFirmware", false).commit();
			start();
			// A one-second pause gives time for any request that should not happen.
			Thread.sleep(1000);
			assertEquals(0, server.listRequests);
			assertNull(prefs.getString("latestFirmwareFileXM", null));

			prefs.edit().putBoolean("checkLatestFirmware", true).commit();
			start();
			// Waits for the XW URL, then checks the XM file name stored alongside it.
			waitUntil(() -> prefs.getString("latestFirmwareUrlXW", null) != null);
			assertEquals("XM.v5.6.15.bin", prefs.getString("latestFirmwareFileXM", null));
			assertEquals(server.fileUrl("XW.v5.6.15.bin"), prefs.getString("latestFirmwareUrlXW", null));
		} finally {
			System.clearProperty("easyubnt.firmwareListUrl");
			server.stop();
		}
	}
}
