/*
 * Logs in while a StandInFirmwareServer is reachable and waits for the latest XM URL to be stored.
 * It then deletes the local file so upgrade offers a download. Saying yes must show progress up to
 * 100 percent, end with a toast, and leave a file of the server's full size.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInFirmwareServer;

/** Upgrade offers the latest file of the device's family and downloads it. */
public class FirmwareDownloadTest extends DeviceTestSupport {

	@Test
	public void upgradeOffersTheMissingLatestFileAndYesDownloadsIt() throws Exception {
		StandInFirmwareServer server = new StandInFirmwareServer(0);
		System.setProperty("easyubnt.firmwareListUrl", server.listUrl());
		try {
			// A discovery port of 0 is passed to the device.
			MainScreen menu = login(device("--discovery-port", "0"), "ubnt", "ubnt");
			// The start-time check must have stored the XM URL before upgrade can offer it.
			waitUntil(() -> menu.preferences.getString("latestFirmwareUrlXM", null) != null);
			File file = new File(StoragePaths.firmwareDirectory(menu), "XM.v5.6.15.bin");
			// With the file absent, upgrade asks to download it.
			file.delete();
			menu.upgrade(null);
			assertEquals(menu.getString(R.string.dialog_new_firmware_available_do_you_want_to_download_it), message());
			press(AlertDialog.BUTTON_POSITIVE);
			// The progress dialog is captured now, because a toast follows when the download ends.
			Dialog progress = ShadowDialog.getLatestDialog();
			waitUntil(() -> menu.getString(R.string.firmware_downloaded).equals(ShadowToast.getTextOfLatestToast()));
			// The last progress text shows 100 percent.
			assertEquals(menu.getString(R.string.downloading_firmware_percent, 100), ((TextView) progress.findViewById(R.id.lblMessage)).getText().toString());
			assertEquals(StandInFirmwareServer.SIZE, file.length());
		} finally {
			System.clearProperty("easyubnt.firmwareListUrl");
			server.stop();
		}
	}
}
