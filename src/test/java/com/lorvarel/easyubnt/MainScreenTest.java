/*
 * Drives the main device menu against a StandInDevice. One test logs in with the default account,
 * saves a backup under the default name, tries a second backup under a typed name, and reboots the
 * device. The other test logs in with a read-only account and checks that reboot and backup both
 * stop at a toast. Devices and logins come from the DeviceTestSupport helpers, and dialog answers
 * go through press and input.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.lorvarel.easyubntlite55.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInDevice;

/** The device menu loads the config, backs it up, reboots; read-only blocks writes. */
public class MainScreenTest extends DeviceTestSupport {

	@Test
	public void backupSavesTheDeviceConfigAndRebootRestartsTheDevice() throws Exception {
		StandInDevice device = device("--discovery-port", "0");
		MainScreen menu = login(device, "ubnt", "ubnt");
		menu.backup(null);
		press(AlertDialog.BUTTON_POSITIVE);
		// Only files whose names start with the platform name followed by a space are counted, and
		// exactly one must exist.
		File[] saved = new File(StoragePaths.configDirectory(menu)).listFiles((dir, name) -> name.startsWith("NanoStation M5 "));
		assertEquals(1, saved.length);
		assertTrue(new String(Files.readAllBytes(saved[0].toPath())).contains("wireless.1.ssid=standin\n"));
		menu.backup(null);
		input("missing-folder/weir.cfg");
		// The expected path joins the config directory and the typed name with no separator added
		// between them.
		assertEquals(menu.getString(R.string.error_file_already_exists_please_delete, StoragePaths.configDirectory(menu) + "missing-folder/weir.cfg"), message());

		menu.reboot(null);
		press(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> menu.getString(R.string.info_reboot_successful).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, device.rebootCount());
	}

	@Test
	public void readOnlyAccountOnlyGetsTheReadOnlyToast() throws Exception {
		StandInDevice device = device("--discovery-port", "0", "--readonly-user", "guest", "--readonly-password", "guest");
		MainScreen menu = login(device, "guest", "guest");
		menu.reboot(null);
		assertEquals(menu.getString(R.string.error_readonly_account_action_not_possible), ShadowToast.getTextOfLatestToast());
		// Clearing the recorded toast makes the next assertion prove that backup posts its own
		// toast, rather than matching the one reboot left.
		ShadowToast.reset();
		menu.backup(null);
		assertEquals(menu.getString(R.string.error_readonly_account_action_not_possible), ShadowToast.getTextOfLatestToast());
		assertEquals(0, device.rebootCount());
	}
}
