package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInDevice;

/** Steps shared by the device tests: the stand-in device, waiting for tasks, opening screens. */
final class DeviceTestSupport {
	static {
		System.setProperty("easyubnt.discoveryAddress", "127.0.0.1");
	}

	static StandInDevice device(String... args) throws Exception {
		return StandInDevice.start(args);
	}

	/** Runs the main looper until done holds; background tasks run meanwhile. */
	static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}

	/** Waits for the activity that from starts, checks its class and launches it. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		if (activity instanceof MainScreen) { // its config load ends before the test goes on
			waitUntil(() -> AppUtils.loadLastConfig(activity, ((MainScreen) activity).session) != null);
		}
		return activity;
	}

	/** Start screen → Connect → add new device: the connect form, filled for the stand-in. */
	static ConnectNewDeviceScreen connectForm(StandInDevice device, String user, String password) {
		EasyUbnt app = StartScreenTest.start();
		StartScreenTest.button(app, R.string.button_connect).performClick();
		ConnectStoredDeviceScreen stored = next(app, ConnectStoredDeviceScreen.class);
		stored.addNewDevice(null);
		ConnectNewDeviceScreen form = next(stored, ConnectNewDeviceScreen.class);
		setText(form, R.id.txtIpAddress, "127.0.0.1");
		setText(form, R.id.txtUsername, user);
		setText(form, R.id.txtPassword, password);
		setText(form, R.id.txtPort, String.valueOf(device.port()));
		return form;
	}

	static MainScreen login(StandInDevice device, String user, String password) {
		ConnectNewDeviceScreen form = connectForm(device, user, password);
		form.connectDevice(null);
		return next(form, MainScreen.class);
	}

	static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static AlertDialog alert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
	}

	/** Presses a button of the latest alert. */
	static void press(int which) {
		alert().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until an alert with this message shows. */
	static void waitForAlert(String message) {
		waitUntil(() -> alert() != null && alert().isShowing() && message.equals(String.valueOf(shadowOf(alert()).getMessage())));
	}
}
