/*
 * Base class for the app tests. It runs the app under Robolectric with custom shadows and starts
 * StandInDevice instances. It also pumps the main looper until a condition holds, and navigates
 * screens by taking each started intent and building its activity. Static lists record every
 * controller and device opened, and the @After method pauses and stops them. The dialog helpers
 * always act on the latest dialog shown.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.media.AudioSystem;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAudioSystem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import standin.StandInDevice;

/**
 * Base of the tests: the app under Robolectric, the stand-in device, waiting for tasks, opening screens.
 * After each test the screens opened are paused (their polling stops) and the devices stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceTestSupport.RealTabHost.class, DeviceTestSupport.RealTabSpec.class,
		DeviceTestSupport.RealTabActivity.class, DeviceTestSupport.OutputRate.class })
public abstract class DeviceTestSupport {
	// Every controller built through open is added here; the list is static so the static helpers
	// can register into it.
	private static final List<ActivityController<?>> OPEN = new ArrayList<>();
	// Devices started through device(), stopped after each test.
	private static final List<StandInDevice> DEVICES = new ArrayList<>();

	static {
		// Set once when the class loads, before any test opens an app screen.
		System.setProperty("easyubnt.discoveryAddress", "127.0.0.1");
		// The start's firmware check stays on this machine (nothing listens there unless a test starts the stand-in).
		System.setProperty("easyubnt.firmwareListUrl", "http://127.0.0.1:1/latest.txt");
	}

	/** Robolectric fakes TabHost (no tab views, a separate host); these let the real one run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Extends ShadowActivityGroup, so activity-group behaviour stays shadowed while TabActivity's
	// own code runs.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/** Robolectric's audio system reports no output rate, which a phone always has. */
	@Implements(AudioSystem.class)
	public static class OutputRate extends ShadowAudioSystem {
		@Implementation
		protected static int getPrimaryOutputSamplingRate() {
			// A fixed 44100 Hz rate.
			return 44100;
		}
	}

	@After
	public void closeAll() {
		// Screens are paused before devices stop, so their polling ends first; the static lists
		// are cleared because they would otherwise carry over to the next test.
		for (ActivityController<?> c : OPEN) c.pause();
		OPEN.clear();
		for (StandInDevice d : DEVICES) d.stop();
		DEVICES.clear();
	}

	static StandInDevice device(String... args) throws Exception {
		StandInDevice device = StandInDevice.start(args);
		DEVICES.add(device);
		return device;
	}

	static void idle() {
		// Runs the tasks queued on the main looper until none is left.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds; background tasks run meanwhile. */
	static void waitUntil(BooleanSupplier done) {
		// A 60-second deadline; once it passes, the assertion fails with "timed out".
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			// A 20 ms pause lets background threads progress between looper runs; an interrupt is
			// ignored.
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}

	/** Creates and resumes the screen (intent may be null). */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() drives the activity through create, start, resume and becoming visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		OPEN.add(controller);
		return controller.get();
	}

	/** Launches EasyUbnt as the launcher does and answers the lite dialog with Continue. */
	static EasyUbnt start() {
		EasyUbnt app = open(EasyUbnt.class, null);
		// Idling lets the lite dialog appear before its message is read.
		idle();
		assertEquals(app.getString(R.string.info_lite_version_limited), message());
		press(AlertDialog.BUTTON_NEGATIVE);
		return app;
	}

	/** The button showing this text. */
	static Button button(Activity activity, int textId) {
		// Searches the whole decor view tree and returns null when no button shows the text.
		return find(activity.getWindow().getDecorView(), activity.getString(textId));
	}

	private static Button find(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
		// Depth-first search, so the first match in child order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** Waits for what from starts next: the screen's class name, or the intent's action and data. */
	static String started(Activity from) {
		// peek leaves the intent queued, and get consumes it, so the next call sees the following
		// start.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// An explicit intent yields its class name; an implicit one yields its action, a space and
		// its data string.
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
	}

	/** Waits for the activity that from starts, checks its class and opens it. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = open(type, intent);
		// The menu is returned only once loadLastConfig finds a stored config.
		if (activity instanceof MainScreen) { // its config load ends before the test goes on
			waitUntil(() -> AppUtils.loadLastConfig(activity, ((MainScreen) activity).preferences) != null);
		}
		return activity;
	}

	/** Start screen → Connect → add new device: the connect form, filled for the stand-in. */
	static ConnectNewDeviceScreen connectForm(StandInDevice device, String user, String password) {
		EasyUbnt app = start();
		button(app, R.string.button_connect).performClick();
		ConnectStoredDeviceScreen stored = next(app, ConnectStoredDeviceScreen.class);
		stored.addNewDevice(null);
		ConnectNewDeviceScreen form = next(stored, ConnectNewDeviceScreen.class);
		// The address is loopback and the port comes from the device, so the form reaches the
		// StandInDevice.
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

	/** The wizard that from opened, loaded with the connected device's settings. */
	static InstallActivity openWizard(Activity from) {
		InstallActivity wizard = next(from, InstallActivity.class);
		// The wizard first shows a list alert, item 0 is chosen, and the idle lets the loading
		// finish.
		shadowOf(alert()).clickOnItem(0);
		idle();
		return wizard;
	}

	/** Position of the named device in a performance list screen, -1 when absent. */
	static int row(PerformanceListScreen list, String name) {
		ListView rows = list.findViewById(R.id.storedDevices);
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (name.equals(((HashMap) rows.getAdapter().getItem(i)).get("name"))) return i;
		return -1;
	}

	/** Device menu → performance → the list of type (PING_ONLY or LOGIN), a device saved there tapped: the screen it opens. */
	static <T extends Activity> T openSaved(StandInDevice device, String type, String ip, String port, Class<T> screen) throws Exception {
		MainScreen main = login(device, "ubnt", "ubnt");
		main.performance(null);
		PerformanceScreen perf = next(main, PerformanceScreen.class);
		if (type.equals("PING_ONLY")) perf.ping(null); else perf.speedtest(null);
		PerformanceListScreen list = next(perf, PerformanceListScreen.class);
		// Stores a profile named type plus "-target" for the given address and port.
		LoginStore.addLogin(list, type + "-target", ip, port, "ubnt", "ubnt", type);
		// A new list screen is built from the same intent so it reads the store with the new
		// entry; the older instance stays in OPEN and is paused after the test.
		list = open(PerformanceListScreen.class, list.getIntent());
		int pos = row(list, type + "-target");
		((ListView) list.findViewById(R.id.storedDevices)).performItemClick(null, pos, pos);
		return next(list, screen);
	}

	static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String selected(Activity activity, int id) {
		return ((Spinner) activity.findViewById(id)).getSelectedItem().toString();
	}

	static AlertDialog alert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null when no dialog was shown or the latest one is not an AlertDialog.
		return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
	}

	/** The latest alert's message. */
	static String message() {
		// String.valueOf turns a null message into the text "null", so comparisons fail with a
		// readable value.
		return String.valueOf(shadowOf(alert()).getMessage());
	}

	/** Presses a button of the latest alert. */
	static void press(int which) {
		alert().getButton(which).performClick();
		// Idling after the click runs the work the button handler posted.
		idle();
	}

	/** Types text into the latest input dialog and presses OK. */
	static void input(String text) {
		((EditText) shadowOf(alert()).getView()).setText(text);
		// Needs the latest alert's view to be the EditText itself.
		press(AlertDialog.BUTTON_POSITIVE);
	}

	/** Waits until an alert with this message shows. */
	static void waitForAlert(String message) {
		// isShowing is also required, so a dismissed alert with the same message does not count.
		waitUntil(() -> alert() != null && alert().isShowing() && message.equals(message()));
	}
}
