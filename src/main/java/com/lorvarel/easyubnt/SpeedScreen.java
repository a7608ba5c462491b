/*
 * Shows live and averaged LAN and WLAN receive and transmit rates for a speed test whose
 * connection settings arrive as intent extras. onCreate reads those extras into a SpeedtestParams
 * and fills four ten-slot sample arrays with -1. onResume then starts a SpeedTestTask with the
 * params and this activity, and onPause cancels it. showSample writes each SpeedSample it is given
 * into the shared ring slot, refreshes the current values and recomputes every average from the
 * slots filled so far.
 */
package com.lorvarel.easyubnt;

import calnoria.web.SpeedSample;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

public class SpeedScreen extends Activity {

	private SpeedViews speedViews = null;
	private AsyncTask speedTask;
	private SpeedtestParams testParams;
	
	private int sampleIndex = 0;
	private float[] lanRxSamples = null;
	private float[] lanTxSamples = null;
    private float[] wlanRxSamples = null;
    private float[] wlanTxSamples = null;
    
	// -1 marks a slot that has not been filled yet
	private static String averageSamples(float[] samples) {
		// Averages only the slots not equal to -1 and cuts the result to one decimal: 3.0 and 4.25
		// give 7.25/2, and times 10 that is 36.25, cut to 36 and shown as 3.6. With no filled slot
		// the label is set to an empty string.
		float sum = 0;
		int filledCount = 0;
		for (int i = 0; i < samples.length; i++)
			if (samples[i] != -1) {
				sum += samples[i];
				filledCount += 1;
			}
		if (filledCount > 0)
			return String.valueOf(((int) (10 * sum / filledCount) / 10.0));
		return "";
	}

	private void cancelTask() {
		// cancel(false) only marks the task cancelled and does not interrupt work already running
		// on its thread.
		if (speedTask != null && !speedTask.isCancelled())
			speedTask.cancel(false);
	}
	
	public final void stop() {
		cancelTask();
	}
	
	/**
	 * onCreate must already have built the views and the sample arrays.
	 */
	public final void showSample(SpeedSample sample) {
		
		// Current values are cut, not rounded, to one decimal: 12.37 becomes 123.7, then 123, then
		// 12.3.
		speedViews.lanRx.setText(String.valueOf(((int) (sample.lanRx * 10) / 10.0)));
		speedViews.lanTx.setText(String.valueOf(((int) (sample.lanTx * 10) / 10.0)));
		// The slot at sampleIndex is written before averaging, so the new value is already part of
		// the shown average.
		lanRxSamples[sampleIndex] = sample.lanRx;
		lanTxSamples[sampleIndex] = sample.lanTx;
		speedViews.lanRxAvg.setText(averageSamples(lanRxSamples));
		speedViews.lanTxAvg.setText(averageSamples(lanTxSamples));
		
		speedViews.wlanRx.setText(String.valueOf(((int) (sample.wlanRx * 10) / 10.0)));
		speedViews.wlanTx.setText(String.valueOf(((int) (sample.wlanTx * 10) / 10.0)));
		wlanRxSamples[sampleIndex] = sample.wlanRx;
		wlanTxSamples[sampleIndex] = sample.wlanTx;		
		speedViews.wlanRxAvg.setText(averageSamples(wlanRxSamples));
		speedViews.wlanTxAvg.setText(averageSamples(wlanTxSamples));
		
		// the sample arrays are used as a ring buffer of the last 10 values
		sampleIndex = (sampleIndex + 1) % 10;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speedtest_presentation_screen);

		speedViews = new SpeedViews(this, (TextView) findViewById(R.id.speedtest_lan_rx), (TextView) findViewById(R.id.speedtest_lan_tx),
				(TextView) findViewById(R.id.speedtest_lan_rx_avg), (TextView) findViewById(R.id.speedtest_lan_tx_avg),
				(TextView) findViewById(R.id.speedtest_wlan_rx), (TextView) findViewById(R.id.speedtest_wlan_tx),
				(TextView) findViewById(R.id.speedtest_wlan_rx_avg), (TextView) findViewById(R.id.speedtest_wlan_tx_avg));

		// Ten -1 entries give the ring size that the % 10 in showSample relies on, and resetting
		// sampleIndex restarts the ring at slot 0.
		lanRxSamples = new float[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		lanTxSamples = new float[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		wlanRxSamples = new float[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		wlanTxSamples = new float[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };		
		sampleIndex = 0;
		// The keys match the extras put by SpeedtestSetupScreen.speedtestStart; port stays a
		// string, and getInt yields 0 if direction is absent.
		Bundle params = getIntent().getExtras();
		String ip = params.getString("ip");
		String username = params.getString("username");
		String password = params.getString("password");
		String port = params.getString("port");
		int direction = params.getInt("direction");

		testParams = new SpeedtestParams(this, ip, username, password, port, direction);		
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelTask();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A task is started only when none exists or the last one was cancelled, so resuming after
		// onPause starts a fresh one.
		if (speedTask == null || speedTask.isCancelled())
			speedTask = new SpeedTestTask().execute(testParams, this);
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
