/*
 * Stores four login profiles that all point at one StandInDevice, then works through the
 * stored-devices list: three rows in lite mode, a details toast, editing a profile, deleting one,
 * and connecting. It ends by saving a duplicate profile name through DeviceDatabase. LoginStore is
 * the store the list reads, so counts are checked there as well as in the adapter.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInDevice;

/** Stored devices are listed (3 in lite mode), connect, show, edit and delete. */
public class StoredDevicesTest extends DeviceTestSupport {

	@Test
	public void listsThreeProfilesAndConnectsShowsEditsAndDeletesThem() throws Exception {
		StandInDevice device = device("--discovery-port", "0");
		EasyUbnt app = start();
		// Ping-only profiles are removed while iterating over an ArrayList copy, so the loop is
		// unaffected by the removals.
		for (Object old : new ArrayList(LoginStore.getLogins(app, "PING_ONLY"))) {
			LoginStore.removeLogin(app, (String) ((HashMap) old).get("name"));
		}
		String port = String.valueOf(device.port());
		LoginStore.replaceLogin(app, "a-roof", "127.0.0.1", port, "ubnt", "ubnt", false, true, 1, "", "", "", "", "");
		LoginStore.replaceLogin(app, "b-mast", "127.0.0.1", port, "ubnt", "ubnt", false, true, 0, "192.168.1.50", "255.255.255.0", "192.168.1.1", "", "");
		LoginStore.replaceLogin(app, "c-barn", "127.0.0.1", port, "ubnt", "ubnt", false, false, 0, "", "", "", "", "");
		LoginStore.replaceLogin(app, "d-shed", "127.0.0.1", port, "ubnt", "ubnt", false, false, 0, "", "", "", "", "");

		button(app, R.string.button_connect).performClick();
		ConnectStoredDeviceScreen stored = next(app, ConnectStoredDeviceScreen.class);
		ListView list = stored.findViewById(R.id.storedDevices);
		assertEquals(3, list.getAdapter().getCount());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Item 2 of the long-click menu shows the profile's details as a toast.
		shadowOf(alert()).clickOnItem(2);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("192.168.1.50"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(alert()).clickOnItem(1);
		ConnectNewDeviceScreen edit = next(stored, ConnectNewDeviceScreen.class);
		assertEquals(port, text(edit, R.id.txtPort));
		assertTrue(((CheckBox) edit.findViewById(R.id.useAlternativeIp)).isChecked());
		setText(edit, R.id.txtUsername, "admin");
		edit.saveDevice(null);
		String name = (String) ((HashMap) list.getAdapter().getItem(1)).get("name");
		// Saving opens a name prompt prefilled with the edited profile's name. Confirming replaces
		// that profile, so four LOGIN profiles remain and the matching one holds the new username.
		assertEquals(name, ((EditText) shadowOf(alert()).getView()).getText().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(4, LoginStore.getLogins(app, "LOGIN").size());
		for (Object login : LoginStore.getLogins(app, "LOGIN"))
			if (name.equals(((HashMap) login).get("name"))) assertEquals("admin", ((HashMap) login).get("username"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		shadowOf(alert()).clickOnItem(0);
		press(AlertDialog.BUTTON_POSITIVE);
		// The row leaves both the adapter and the store, yet the list is not refilled up to the
		// three-row limit: two rows show while three profiles stay stored.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(3, LoginStore.getLogins(app, "LOGIN").size());

		list.performItemClick(null, 0, 0);
		assertEquals("NanoStation M5", text(next(stored, MainScreen.class), R.id.platform));

		// a profile name stored already is not saved again, and the error says so
		DeviceDatabase database = new DeviceDatabase(app);
		database.addDevice(app, "e-pole", "127.0.0.1", "ubnt", "ubnt", 80, false, null);
		assertEquals(app.getString(R.string.info_profile_saved), ShadowToast.getTextOfLatestToast());
		database.addDevice(app, "e-pole", "127.0.0.1", "ubnt", "ubnt", 80, false, null);
		assertEquals(app.getString(R.string.error_saving_profile), message());
	}
}
