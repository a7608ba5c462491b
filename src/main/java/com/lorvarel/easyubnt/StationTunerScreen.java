/*
 * Shows live signal, noise, CCQ, rates and uptime for the station whose MAC arrives in the
 * stationMac extra, and can repeat the signal through audio. onResume starts a StationTunerTask
 * with the MAC and this activity, and showStatus updates the views from each StationInfo it
 * receives while keeping the best signal seen. When the speaker is on, a single-thread scheduler
 * runs a SignalPlayer given this activity. changeSpeaker toggles that state and saves it through
 * AppUtils, and onCreate restores it. onPause stops both the task and the scheduler.
 */
package com.lorvarel.easyubnt;

import calnoria.web.DeviceClient;
import calnoria.web.StationInfo;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StationTunerScreen extends Activity {

	private String stationMac;
	private boolean speakerOn = false;
	private Preferences settings;
	private AsyncTask dataTask = null;
	private TunerViews viewHolder = null;
	/**
	 * -100 is the floor, and any first reading above it replaces it as the best signal.
	 */
	private int bestSignal = -100;
	private ScheduledExecutorService pollExecutor;
	TtsAudioHelper audioHelper;
	Integer lastSignal;
	/**
	 * showStatus resets this to 3 on every successful reading.
	 */
	int playsLeft = 3;

	private static CharSequence formatValue(Float value) {
		// Whole values and values above 10 are shown as truncated integers: 54.0 gives 54 and 13.5
		// gives 13, while 5.5 stays 5.5.
		return ((value.floatValue() == Math.ceil(value.floatValue())) || (value
				.floatValue() > 10.0f)) ? Integer.toString(value.intValue()) : value.toString();
	}

	private void startPolling() {
		// A new scheduler is made on every start, because shutdownNow in stopPolling leaves the
		// old one unusable.
		pollExecutor = Executors.newScheduledThreadPool(1);
		// SignalPlayer runs at once, then every 2000 ms when the voiceSignal setting is on and
		// every 500 ms otherwise.
		long interval = settings.getBoolean("voiceSignal", false) ? 2000 : 500;
		pollExecutor.scheduleAtFixedRate(new SignalPlayer(this), 0, interval, TimeUnit.MILLISECONDS);
	}

	private void stopPolling() {
		if(pollExecutor != null)
			pollExecutor.shutdownNow();
	}	
	
	public final void showStatus(StationInfo station) {

		// On a null result a zeroed placeholder is shown, and bestSignal, lastSignal and
		// playsLeft keep their values.
		StationInfo shown;
		if (station == null) // in case we couldn't retrieve info from the station
			shown = new StationInfo(stationMac, 0, 0, 0, 0.0f, 0.0f, 0L, 0L, 0L, 0L, "", "", 0);
		else {
			// The best signal only rises: readings of -70, -65 and -80 leave it at -65.
			if (station.rssi > bestSignal)
				bestSignal = station.rssi;
			lastSignal = station.rssi;
			// A successful reading resets playsLeft to 3.
			playsLeft = 3;
			shown = station;	
		}
		
		viewHolder.signal.setText(shown.rssi.toString());
		viewHolder.bestSignal.setText(String.valueOf(bestSignal));

		// Noise, CCQ and uptime change only when present, so a missing value leaves the previous
		// text on screen.
		if (shown.noise != null)
			viewHolder.noise.setText(shown.noise.toString());

		if (shown.quality != null)
			viewHolder.ccq.setText(shown.quality.toString());

		viewHolder.txRate.setText(formatValue(shown.txRate));
		viewHolder.rxRate.setText(formatValue(shown.rxRate));

		if (shown.connectedTime != null)
			viewHolder.uptime.setText(DeviceClient.formatDuration(shown.connectedTime));
	}

	public void changeSpeaker(View view) {
		if (speakerOn) {
			stopPolling();
			((TextView) findViewById(R.id.btnSpeaker)).setText("Off");
		}
		else {
			((TextView) findViewById(R.id.btnSpeaker)).setText("On");
			startPolling();
		}
		// The flag flips after the polling change, so the branch above acts on the old state.
		speakerOn = !speakerOn;
		AppUtils.saveBeeperState(settings, speakerOn);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 0 is passed to the text-to-speech check, and other results are
		// ignored.
		if (requestCode == 0)
			audioHelper.onTtsCheckResult(requestCode, resultCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = new Preferences(this);
		setContentView(R.layout.station_status_layout);

		viewHolder = new TunerViews(this, (TextView) findViewById(R.id.status_signal),
				(TextView) findViewById(R.id.status_bestsignal),
				(TextView) findViewById(R.id.status_noise), (TextView) findViewById(R.id.status_ccq),
				(TextView) findViewById(R.id.status_rxrate), (TextView) findViewById(R.id.status_txrate),
				(TextView) findViewById(R.id.status_uptime));

		Intent intent = getIntent();
		stationMac = intent.getStringExtra("stationMac");

		// The speaker defaults to on when no saved state exists, and the button label is changed
		// here only when the saved state is off.
		if (settings.getBoolean("lastBeeperState", true))
			speakerOn = true;
		else
			((TextView) findViewById(R.id.btnSpeaker)).setText("Off");

		audioHelper = new TtsAudioHelper(this, 0.2);
	}

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Releases the audio helper created in onCreate once the activity is destroyed.
    	if(audioHelper != null)
    		audioHelper.release();
    }	
    
	@Override
	public void onPause() {
		super.onPause();
		if (dataTask != null && !dataTask.isCancelled())
			dataTask.cancel(false);
		// Polling stops on pause, and onResume restarts it only if speakerOn is still true.
		stopPolling();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(speakerOn)
			startPolling();

		if (dataTask == null || dataTask.isCancelled()) {
			dataTask = new StationTunerTask();
			// From Honeycomb on, execute runs AsyncTasks one at a time on a shared serial
			// executor, so the thread pool lets this task run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stationMac, this);
			else
				dataTask.execute(stationMac, this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking is paired, with activityStart here and activityStop in onStop.
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
	}	
	
}
