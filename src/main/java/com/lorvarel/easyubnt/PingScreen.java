/*
 * Starts SpeedTestTask with the target address, itself and PING_SIZE on resume and cancels it on
 * pause, so measuring happens only while the screen is in front; the task reports back through
 * showPing and showSample.
 */
package com.lorvarel.easyubnt;

import calnoria.web.SpeedSample;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

/**
 * Shows the ping time the connected device measures to the "ip" extra, and the device's LAN and
 * WLAN throughput, until the screen is left. SpeedTestTask does the work in ping mode.
 */
public class PingScreen extends Activity {

	// Packet size in bytes, passed on as the option of DeviceClient.ping.
	private static final String PING_SIZE = "56";

	/**
	 * Null until the first resume; a cancelled task is replaced on the next resume rather than
	 * restarted.
	 */
	private AsyncTask pingTask;
	private String ip;
	private TextView pingTime;
	private TextView lanRx;
	private TextView lanTx;
	private TextView wlanRx;
	private TextView wlanTx;

	/**
	 * Truncates toward zero to one decimal: 12.37 becomes 123.7, then 123, then 12.3; -1.25
	 * becomes -1.2.
	 */
	private static String cut(float value) {
		return String.valueOf(((int) (value * 10) / 10.0));
	}

	/**
	 * Uses cancel(false), so a task mid-request is not interrupted and only sees the cancellation
	 * afterwards.
	 */
	private void cancelTask() {
		if (pingTask != null && !pingTask.isCancelled())
			pingTask.cancel(false);
	}

	/**
	 * left is LAN RX, top is LAN TX, right is WLAN RX and bottom is WLAN TX, in Mbit/s.
	 */
	public final void showSample(SpeedSample sample) {
		lanRx.setText(cut(sample.lanRx));
		lanTx.setText(cut(sample.lanTx));
		wlanRx.setText(cut(sample.wlanRx));
		wlanTx.setText(cut(sample.wlanTx));
	}

	public final void showPing(Float ping) {
		pingTime.setText(cut(ping.floatValue()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ping_screen);
		// The intent must carry extras holding "ip"; without extras getExtras returns null and
		// this line throws.
		ip = getIntent().getExtras().getString("ip");
		((TextView) findViewById(R.id.ping_host)).setText(ip);
		pingTime = (TextView) findViewById(R.id.ping_time);
		lanRx = (TextView) findViewById(R.id.ping_lan_rx);
		lanTx = (TextView) findViewById(R.id.ping_lan_tx);
		wlanRx = (TextView) findViewById(R.id.ping_wlan_rx);
		wlanTx = (TextView) findViewById(R.id.ping_wlan_tx);
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelTask();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pingTask == null || pingTask.isCancelled())
			pingTask = new SpeedTestTask().execute(ip, this, PING_SIZE);
	}

	@Override
	public void onStart() {
		super.onStart();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
	}
}
