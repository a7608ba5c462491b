/*
 * Tests firmware upgrade from local files only, with the start check turned off. An empty firmware
 * directory gives the no-firmware error. With files present, only the full-size XM image of the
 * device's family is offered, and choosing and confirming it must upload SIZE bytes to the device.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;

import com.lorvarel.easyubntlite55.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInDevice;
import standin.StandInFirmwareServer;

/** Upgrade chooses a file of the device's family, uploads and flashes it. */
public class FirmwareUpgradeTest extends DeviceTestSupport {

	@Test
	public void upgradeFlashesTheChosenFileOrShowsNoFirmware() throws Exception {
		// The latest-firmware check is turned off so no download prompt appears in place of the
		// file list.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("checkLatestFirmware", false).commit();
		StandInDevice device = device("--discovery-port", "0");
		MainScreen menu = login(device, "ubnt", "ubnt");
		File dir = new File(StoragePaths.firmwareDirectory(menu));
		// Clears the firmware directory so the no-firmware error shows.
		for (File f : dir.listFiles()) f.delete();
		assertEquals("Firmware update", button(menu, R.string.button_upgrade).getText().toString());
		button(menu, R.string.button_upgrade).performClick();
		assertEquals(menu.getString(R.string.error_no_firmware), message());

		Files.write(new File(dir, "XM.v5.6.15.bin").toPath(), StandInFirmwareServer.makeFile("XM.v5.6.15.bin"));
		Files.write(new File(dir, "XW.v5.6.15.bin").toPath(), StandInFirmwareServer.makeFile("XW.v5.6.15.bin"));
		// The 1000-byte XM file and the XW file are both left out of the list: one item remains.
		Files.write(new File(dir, "XM.small.bin").toPath(), new byte[1000]);
		menu.upgrade(null);
		assertEquals(1, alert().getListView().getAdapter().getCount());
		assertEquals("XM.v5.6.15.bin", alert().getListView().getAdapter().getItem(0));
		shadowOf(alert()).clickOnItem(0);
		assertEquals(menu.getString(R.string.dialog_do_you_want_to_upgrade_to_firmware, "XM.v5.6.15.bin"), message());
		press(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> menu.getString(R.string.info_firmware_upgraded).equals(ShadowToast.getTextOfLatestToast()));
		// The device must have received exactly SIZE bytes.
		assertEquals(StandInFirmwareServer.SIZE, device.firmwareBytes());
	}
}
