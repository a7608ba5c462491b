package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.media.AudioSystem;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import calnoria.web.InfoRow;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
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

/** Issue 4 job 1: the status screen, polled from the stand-in device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { StatusScreenTest.RealTabHost.class, StatusScreenTest.RealTabSpec.class, StatusScreenTest.RealTabActivity.class,
		StatusScreenTest.OutputRate.class })
public class StatusScreenTest {
	static StandInDevice device;
	static final List<ActivityController<?>> OPEN = new ArrayList<>();

	/** Idles the main looper until the condition holds (at most ms). */
	static void waitFor(long ms, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Starts the stand-in (no discovery) and connects to it from the app's start. */
	static MainScreen login(String... deviceArgs) throws Exception {
		String[] args = Arrays.copyOf(deviceArgs, deviceArgs.length + 2);
		args[deviceArgs.length] = "--discovery-port";
		args[deviceArgs.length + 1] = "0";
		device = StandInDevice.start(args);
		return DeviceTestSupport.login(device, "ubnt", "ubnt");
	}

	/** Robolectric fakes TabHost (no tab views, a separate host); these let the real one run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/** Robolectric's audio system reports no output rate, which a phone always has. */
	@Implements(AudioSystem.class)
	public static class OutputRate extends ShadowAudioSystem {
		@Implementation
		protected static int getPrimaryOutputSamplingRate() {
			return 44100;
		}
	}

	/** Opens the screen that from started. */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		OPEN.add(controller);
		return controller.get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@After
	public void stopDevice() {
		for (ActivityController<?> c : OPEN) c.pause();
		OPEN.clear();
		if (device != null) device.stop();
	}

	@Test
	public void statusTabsFollowTheDeviceExportByMailAndStopInLiteMode() throws Exception {
		MainScreen main = login();
		main.status(null);
		StatusScreen status = open(main, StatusScreen.class);
		ListView rows = status.findViewById(R.id.statusDetailList);
		waitFor(5000, () -> rows.getAdapter().getCount() > 1);
		assertTrue(StatusScreen.buildStatusReport(status).contains(status.getString(R.string.hostname) + ": standin-ap"));

		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.statusExport).performClick();
		Intent mail = shadowOf((Activity) status).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("standin-ap"));

		status.getTabHost().setCurrentTab(1);
		Set<String> signals = new HashSet<>();
		waitFor(8000, () -> signals.add(text(status, R.id.status_signal)) && signals.size() > 3);
		assertTrue(Integer.parseInt(text(status, R.id.status_noise)) < -90);
		assertTrue(Integer.parseInt(text(status, R.id.status_txrate)) >= 130);
		assertEquals("2", text(status, R.id.status_stations));

		status.getTabHost().setCurrentTab(2);
		ListView stats = status.findViewById(R.id.statsDetailList);
		waitFor(5000, () -> stats.getAdapter().getCount() > 0);
		assertTrue(((InfoRow) stats.getAdapter().getItem(0)).label.matches(".* [RT]X"));

		assertTrue(FeatureFlags.enabled);
		waitFor(30000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(status.getString(R.string.demo_status_time_limit), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void airFiberDeviceShowsItsOwnRows() throws Exception {
		MainScreen main = login("--flavour", "airfiber");
		main.status(null);
		StatusScreen status = open(main, StatusScreen.class);
		assertNotNull(status.findViewById(R.id.status_freq));
		assertNull(status.findViewById(R.id.status_noise_title));
		ListView rows = status.findViewById(R.id.statusDetailList);
		waitFor(5000, () -> rows.getAdapter().getCount() > 1);
		assertTrue(StatusScreen.buildStatusReport(status).contains(status.getString(R.string.tx_frequency) + ": 24100 MHz"));
		status.getTabHost().setCurrentTab(1);
		waitFor(5000, () -> text(status, R.id.status_signal).matches("-[45]\\d"));
	}
}
