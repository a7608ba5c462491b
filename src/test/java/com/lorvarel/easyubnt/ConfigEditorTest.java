/*
 * Drives the config editor end to end against a StandInDevice. It logs in and opens the editor
 * through update, then edits, adds and deletes keys. It saves the config to a file twice to reach
 * the overwrite prompt, then uploads and checks the device's config map. Finally it reopens the
 * editor and picks a saved file that was removed, expecting the not-found error.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import calnoria.web.DeviceClient;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;

import standin.StandInDevice;

/** The config editor (update on a device whose radio is unknown). */
public class ConfigEditorTest extends DeviceTestSupport {

	@Test
	public void editorEditsAddsDeletesSavesAndUploads() throws Exception {
		StandInDevice device = device("--model", "Unknown Radio");
		MainScreen main = login(device, "ubnt", "ubnt");
		main.update(null);
		ConfigurationUploadScreen editor = next(main, ConfigurationUploadScreen.class);
		// The editor opens with a list alert, and item 0 is taken here; the later part shows that
		// saved file names appear in the same list.
		shadowOf(alert()).clickOnItem(0);
		ConfigAdapter rows = editor.adapter;
		// Tapping a row opens an input dialog for that key's value, which input fills.
		editor.onListItemClick(null, null, rows.indexOfKey("wireless.1.ssid"), 0);
		input("edited");
		shadowOf(editor).clickMenuItem(R.id.configAdd);
		View add = shadowOf(alert()).getView();
		((EditText) add.findViewById(R.id.configAddKeyValue)).setText("system.date");
		((EditText) add.findViewById(R.id.configAddValueValue)).setText("2024");
		press(AlertDialog.BUTTON_POSITIVE);
		ListView list = editor.getListView();
		// A long press asks for confirmation, and the positive button removes the row; indexOfKey
		// then returns -1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, rows.indexOfKey("upnpd.status"), 0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(-1, rows.indexOfKey("upnpd.status"));

		String path = StoragePaths.configDirectory(editor) + "mine.cfg";
		// The file is removed first so the initial save does not hit the overwrite prompt.
		new java.io.File(path).delete();
		shadowOf(editor).clickMenuItem(R.id.configSaveFile);
		input("mine.cfg");
		assertEquals("edited", DeviceClient.readMapFile(path).get("wireless.1.ssid"));
		// Saving again to the same name must ask before overwriting.
		shadowOf(editor).clickMenuItem(R.id.configSaveFile);
		input("mine.cfg");
		assertEquals(editor.getString(R.string.error_file_exists_overwrite), message());
		press(AlertDialog.BUTTON_POSITIVE);

		editor.btnClickConfigUpload(null);
		assertEquals(StatusScreen.class.getName(), started(editor));
		assertEquals("edited", device.config().get("wireless.1.ssid"));
		assertEquals("2024", device.config().get("system.date"));
		assertNull(device.config().get("upnpd.status"));

		// a chosen file that is gone shows the error and loads nothing
		main.update(null);
		ConfigurationUploadScreen again = next(main, ConfigurationUploadScreen.class);
		// The file is deleted after the chooser listed it, so choosing it reaches the not-found
		// path.
		new java.io.File(path).delete();
		ListAdapter items = alert().getListView().getAdapter();
		// The item is found by name because its position in the list is not fixed.
		for (int i = 0; i < items.getCount(); i++) if ("mine.cfg".equals(items.getItem(i))) shadowOf(alert()).clickOnItem(i);
		assertEquals(again.getString(R.string.error_file_not_found), message());
		assertTrue(again.isFinishing());
	}
}
