/*
 * Tabbed activity that shows a device's live status on three tabs: details (0), signal (1) and
 * stats (2). onResume starts a StatusPollTask for the current tab, and showStatus takes each
 * status with the tab it was fetched for. It drops statuses for a tab that is no longer shown and
 * fills the views of the matching tab. Peak readings live in fields that start at a sentinel and
 * rise only on nonzero values. A separate single-thread scheduler runs StatusTickRunnable only
 * while the speaker is on, and onPause stops both the poll task and the scheduler.
 */
package com.lorvarel.easyubnt;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import calnoria.web.CalnoriaFDevice;
import calnoria.web.InfoRow;
import calnoria.web.DeviceConnection;
import calnoria.web.DeviceStatus;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StatusScreen extends TabActivity {

	Preferences prefs;

	/**
	 * startPolling creates a new one each time and stopPolling shuts it down; it stays null until
	 * the speaker first starts.
	 */
	private ScheduledExecutorService speakerExecutor;

	/**
	 * Sentinel for a peak with no reading yet; a peak equal to it is not displayed, and a reading
	 * must be above it to be recorded.
	 */
	private static int unsetValue = -100;

	/**
	 * Current StatusPollTask; onResume starts a new one only when this is null or cancelled.
	 */
	private AsyncTask refreshTask = null;
	/**
	 * Most recent status accepted by showStatus; buildStatusReport reads its rows.
	 */
	DeviceStatus lastStatus = null;

	private InfoRowAdapter statusAdapter;
	private InfoRowAdapter statsAdapter;
	/**
	 * Built in onCreate from the chosen layout; its freq view is null on non-CalnoriaF layouts.
	 */
	private SignalViews signalViews = null;

	/**
	 * Set from the showSnr preference, and only on the standard layout; it makes the noise view
	 * show rxPower minus noise.
	 */
	private boolean showSnr = false;

	TtsAudioHelper audioHelper;

	/**
	 * Latest rxPower from showStatus; volatile so that other threads, such as the scheduler's, see
	 * each update.
	 */
	volatile Integer lastSignal = 0;

	/**
	 * Reset to 3 by every status that showStatus accepts.
	 */
	volatile int playsLeft = 0;

	/**
	 * The peaks are never reset during the activity's life; the CalnoriaF layout shows all four,
	 * and the standard layout uses only peakSignal as its best signal.
	 */
	private int peakSignal = unsetValue;
	private int peakRxPower1 = unsetValue;
	private int peakRemoteRxPower0 = unsetValue;
	private int peakRemoteRxPower1 = unsetValue;

	TabHost tabHost;
	/**
	 * Whether the scheduler should run; onCreate sets it from lastBeeperState and changeSpeaker
	 * flips it.
	 */
	private boolean speakerOn = false;
	/**
	 * Keeps the export footer from being added to the details list more than once.
	 */
	private boolean footerAdded = false;

	/**
	 * Whole values, and any value above 10, print as integers with the fraction cut off: 54.0
	 * gives "54" and 13.5 gives "13", while 5.5 stays "5.5".
	 */
	private static CharSequence formatNumber(Float value) {
		if(value == Math.ceil(value) || value > 10) return Integer.toString(value.intValue());
		return value.toString();
	}

	@SuppressWarnings("unchecked")
	static String buildStatusReport(StatusScreen screen) {
		StringBuilder report = new StringBuilder();
		if (screen.lastStatus != null && screen.lastStatus.rows != null) {
			for (InfoRow row : (ArrayList<InfoRow>) screen.lastStatus.rows) {
				report.append(row.label);
				report.append(": ");
				// signal rows keep only their first comma-separated value
				if (row.label.startsWith("Sig")) {
					report.append(row.value.split(",")[0]);
				} else {
					report.append(row.value);
				}
				report.append("\n");
			}
		}
		return report.toString();
	}

	private void startPolling() {
		// Each call builds a fresh scheduler, so it must be balanced by stopPolling to avoid two
		// running at once.
		speakerExecutor = Executors.newScheduledThreadPool(1);
		// The first tick runs at once, then every 2000 ms when voiceSignal is on, or every 500 ms
		// otherwise.
		speakerExecutor.scheduleAtFixedRate(new StatusTickRunnable(this), 0,  (prefs.getBoolean("voiceSignal", false) ? 2000 : 500), TimeUnit.MILLISECONDS);
	}

	private void stopPolling() {
		if (speakerExecutor != null) {
			// shutdownNow cancels the repeating tick and interrupts a tick that is running; a
			// stopped scheduler is not reused.
			speakerExecutor.shutdownNow();
		}
	}

	public final void showStatus(DeviceStatus status, int forTab) {
		// only show status if still on the same tab
		if(forTab != getTabHost().getCurrentTab()) return;

		// Recorded before the tab branches, so lastSignal and lastStatus stay current whichever
		// tab is showing.
		lastSignal = status.rxPower;
		lastStatus = status;
		playsLeft = 3;
		if(getTabHost().getCurrentTab() == 1) {  // signal tab
			if(DeviceConnection.currentDevice() instanceof CalnoriaFDevice) {
				// Zero readings never count as peaks and a null reading skips its update: starting
				// from -100, the readings -70, 0 and -65 leave the peak at -65.
				if (status.rxPower0 != null && status.rxPower0 != 0 && status.rxPower0 > peakSignal) peakSignal = status.rxPower0;
				if (status.rxPower1 != null && status.rxPower1 != 0 && status.rxPower1 > peakRxPower1) peakRxPower1 = status.rxPower1;
				if (status.remoteRxPower0 != null && status.remoteRxPower0 != 0 && status.remoteRxPower0 > peakRemoteRxPower0) peakRemoteRxPower0 = status.remoteRxPower0;
				if (status.remoteRxPower1 != null && status.remoteRxPower1 != 0 && status.remoteRxPower1 > peakRemoteRxPower1) peakRemoteRxPower1 = status.remoteRxPower1;

				// On this layout the views serve other roles: the four live readings go to signal,
				// bestSignal, noise and ccq, and the four peaks go to rxRate, txRate, freq and
				// stations.
				if (status.rxPower0 != null) signalViews.signal.setText(status.rxPower0.toString());
				if (status.rxPower1 != null) signalViews.bestSignal.setText(status.rxPower1.toString());
				if (status.remoteRxPower0 != null) signalViews.noise.setText(status.remoteRxPower0.toString());
				if (status.remoteRxPower1 != null) signalViews.ccq.setText(status.remoteRxPower1.toString());
				// A peak still at the sentinel leaves its view untouched.
				if (peakSignal != unsetValue) signalViews.rxRate.setText(String.valueOf(peakSignal));
				if (peakRxPower1 != unsetValue) signalViews.txRate.setText(String.valueOf(peakRxPower1));
				if (peakRemoteRxPower0 != unsetValue) signalViews.freq.setText(String.valueOf(peakRemoteRxPower0));
				if (peakRemoteRxPower1 != unsetValue) signalViews.stations.setText(String.valueOf(peakRemoteRxPower1));
			} else {
				if(status.rxPower != null) signalViews.signal.setText(status.rxPower.toString());
				if (status.rxPower != null && status.rxPower != 0 && status.rxPower > peakSignal) peakSignal = status.rxPower;
				if (peakSignal != unsetValue) signalViews.bestSignal.setText(String.valueOf(peakSignal));
				if(status.noise != null) {
					if(showSnr) {
						// SNR is rxPower minus noise; for example, -60 and -95 give 35. Without
						// rxPower the view keeps its old text.
						if(status.rxPower != null) signalViews.noise.setText(String.valueOf(status.rxPower -  status.noise));
					} else {
						signalViews.noise.setText(status.noise.toString());
					}
				}
				if(status.quality != null) signalViews.ccq.setText(status.quality.toString());
				// Rates go through formatNumber, so 5.5 shows as "5.5" but 13.5 shows as "13".
				if(status.txRate != null) signalViews.txRate.setText(formatNumber(status.txRate));
				if(status.rxRate != null) signalViews.rxRate.setText(formatNumber(status.rxRate));
				if(status.stationCount != null) signalViews.stations.setText(status.stationCount.toString());
			}
		} else if (getTabHost().getCurrentTab() == 0) {
			if (status.rows != null) statusAdapter.update(status.rows);
			// The footer is added on the first status shown on tab 0 and never again, so the
			// export button appears once.
			if (!footerAdded) {
				ListView statusList = (ListView) findViewById(R.id.statusDetailList);
				FrameLayout footer = (FrameLayout) getLayoutInflater().inflate(R.layout.status_footer, null);
				((Button) footer.findViewById(R.id.statusExport)).setOnClickListener(new EmailReportListener(this));
				statusList.addFooterView(footer);
				footerAdded = true;
			}
		} else {
			if (status.alerts != null) statsAdapter.update(status.rows);
		}
	}

	/**
	 * Toggles polling and the button label together, then persists the new state through AppUtils.
	 */
	public void changeSpeaker(View view) {
		if(speakerOn) {
			stopPolling();
			((TextView) findViewById(R.id.btnSpeaker)).setText("Off");
		} else {
			((TextView) findViewById(R.id.btnSpeaker)).setText("On");
			startPolling();
		}
		speakerOn = !speakerOn;
		AppUtils.saveBeeperState(prefs, speakerOn);
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		// Request 0 is the TTS check; its result goes to audioHelper.
		if(request == 0) {
	    	audioHelper.onTtsCheckResult(request, result);
	    }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent().getExtras();
		prefs = new Preferences(this);
		if (DeviceConnection.currentDevice() instanceof CalnoriaFDevice) {
			setContentView(R.layout.modern_main_airfiber);
		} else {
			setContentView(R.layout.modern_main);
			if(prefs.getBoolean("showSnr", false)) {
				showSnr = true;
				((TextView) findViewById(R.id.status_noise_title)).setText("SNR");
			}
		}
		prefs.getBoolean("voiceSignal", false);
		AppUtils.loadBannerAd(this);
		if (DeviceConnection.currentDevice() instanceof CalnoriaFDevice) {
			// Only this layout gets the freq view; the other branch passes null, so non-CalnoriaF
			// code must not touch signalViews.freq.
			this.signalViews = new SignalViews(this, (TextView) findViewById(R.id.status_signal), (TextView) findViewById(R.id.status_bestsignal), (TextView) findViewById(R.id.status_noise), (TextView) findViewById(R.id.status_ccq), (TextView) findViewById(R.id.status_rxrate), (TextView) findViewById(R.id.status_txrate), (TextView) findViewById(R.id.status_freq), (TextView) findViewById(R.id.status_stations));
		} else {
			this.signalViews = new SignalViews(this, (TextView) findViewById(R.id.status_signal), (TextView) findViewById(R.id.status_bestsignal), (TextView) findViewById(R.id.status_noise), (TextView) findViewById(R.id.status_ccq), (TextView) findViewById(R.id.status_rxrate), (TextView) findViewById(R.id.status_txrate), null, (TextView) findViewById(R.id.status_stations));
		}

		statusAdapter = new StatusRowAdapter(this);
		statsAdapter = new InfoRowAdapter(this);

		// A TabHost found by id needs setup before tabs can be added to it.
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost.setup();

		TabHost.TabSpec statusTab = tabHost.newTabSpec(getString(R.string.status));
		statusTab.setIndicator(getString(R.string.status), getResources().getDrawable(R.drawable.gear)).setContent(R.id.tabDetails);
		TabHost.TabSpec signalTab = tabHost.newTabSpec(getString(R.string.signal));
		signalTab.setIndicator(getString(R.string.signal), getResources().getDrawable(R.drawable.stations)).setContent(R.id.tabStatus);
        TabHost.TabSpec statsTab = tabHost.newTabSpec(getString(R.string.stats));
        statsTab.setIndicator(getString(R.string.stats), getResources().getDrawable(R.drawable.sources)).setContent(R.id.tabStats);
        // The order in which tabs are added fixes the indices that showStatus tests: status is 0,
        // signal 1, stats 2.
        tabHost.addTab(statusTab);
        tabHost.addTab(signalTab);
        tabHost.addTab(statsTab);
		TabWidget tabs = (TabWidget) tabHost.findViewById(android.R.id.tabs);
		((TextView) tabs.getChildTabViewAt(0).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		((TextView) tabs.getChildTabViewAt(1).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
		((TextView) tabs.getChildTabViewAt(2).findViewById(android.R.id.title)).setTextColor(Color.WHITE);

		ListView statusList = (ListView) findViewById(R.id.statusDetailList);
		ListView statsList = (ListView) findViewById(R.id.statsDetailList);
		statusList.setAdapter(statusAdapter);
		statsList.setAdapter(statsAdapter);

		// The speaker defaults to on when no state was saved; polling itself starts only in
		// onResume.
		if(prefs.getBoolean("lastBeeperState", true)) {
			speakerOn = true;
		} else {
			((TextView) findViewById(R.id.btnSpeaker)).setText("Off");
		}

		this.audioHelper = new TtsAudioHelper(this, 0.2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (audioHelper != null) audioHelper.release();
	}

	@Override
	public void onPause() {
		super.onPause();
		// cancel(false) lets a running poll finish its current step without an interrupt; onResume
		// replaces the cancelled task.
		if (refreshTask != null && !refreshTask.isCancelled()) refreshTask.cancel(false);
		stopPolling();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume creates a new scheduler, which is why onPause must stop the old one.
		if (speakerOn) startPolling();

		if (refreshTask == null || refreshTask.isCancelled()) {
			// The task is bound to the tab that is current at resume time, and showStatus drops
			// statuses once the user switches tabs.
			refreshTask = new StatusPollTask(getTabHost().getCurrentTab());
			// From Honeycomb on, execute runs tasks one at a time on a shared thread, so the
			// thread pool is chosen to let this long-running poll run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, StatusScreen.this);
			} else {
				refreshTask.execute(StatusScreen.this);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking of the activity; each start here is matched by the stop in onStop.
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
    public void onStop() {
      super.onStop();
      com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }
}
