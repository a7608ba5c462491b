/*
 * Lists stations in a ListView backed by a StationListAdapter. onCreate wires the adapter and the
 * click and long-click listeners, each given this activity. onResume hands the adapter and this
 * activity to a new StationPollTask, and onPause cancels that task. The options menu opens a
 * dialog of view choices handled by a StationDialogListener, and describeStation turns one
 * StationInfo into multi-line details text.
 */
package com.lorvarel.easyubnt;

import calnoria.web.DeviceClient;
import calnoria.web.StationInfo;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.lorvarel.easyubntlite55.R;

public class StationScreen extends Activity {

	private AsyncTask pollTask = null;
	StationListAdapter stationAdapter;

	// builds the multi-line details text for a station, skipping unknown values
	static String describeStation(StationScreen screen, StationInfo station) {
		// Each line is added only when its field is non-null, so a station with no known values
		// yields an empty string; the lines keep a fixed order starting with TX CCQ.
		StringBuilder builder = new StringBuilder();
		if (station.quality != null) {
			builder.append("TX CCQ: ");
			builder.append(station.quality);
			builder.append(" %\n");
		}
		if (station.mac != null) {
			builder.append(screen.getString(R.string.mac_address));
			builder.append(station.mac);
			builder.append("\n");
		}
		if (station.idleTime != null) {
			builder.append(screen.getString(R.string.idle_time_));
			// Idle time goes through DeviceClient.formatDuration, as the connected time does on
			// the tuner screen.
			builder.append(DeviceClient.formatDuration(station.idleTime));
			builder.append("\n");
		}
		if (station.lastIp != null) {
			builder.append(screen.getString(R.string.last_ip_));
			builder.append(station.lastIp);
			builder.append("\n");
		}
		if (station.linkDistance != null) {
			builder.append(screen.getString(R.string.distance_));
			builder.append(station.linkDistance);
			builder.append(" m\n");
		}
		if (station.receivedBytes != null) {
			builder.append(screen.getString(R.string.received_));
			// Byte counts use integer division by 1024, so 1536 bytes shows as 1 KB and anything
			// under 1024 shows as 0 KB.
			builder.append(station.receivedBytes.longValue() / 1024L);
			builder.append(" KB\n");
		}
		if (station.transmittedBytes != null) {
			builder.append(screen.getString(R.string.transmitted_));
			builder.append(station.transmittedBytes.longValue() / 1024L);
			builder.append(" KB\n");
		}
		return builder.toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_screen);

		stationAdapter = new StationListAdapter(this);
		ListView list = (ListView) findViewById(R.id.stationList);

		list.setAdapter(stationAdapter);
		// The android.R.id.empty view is shown in place of the list while the adapter has no rows.
		list.setEmptyView(findViewById(android.R.id.empty));
		list.setOnItemLongClickListener(new StationLongClickListener(this));
		list.setOnItemClickListener(new StationClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.stationlist_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item is ignored, but the method still returns true and so marks it handled.
		if (item.getItemId() == R.id.setView) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_title_station_choose_view);
			builder.setItems(getResources().getStringArray(R.array.station_menu),
					new StationDialogListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// cancel(false) only requests cancellation, and onResume checks isCancelled to decide
		// whether to start a new task.
		if (pollTask != null && !pollTask.isCancelled())
			pollTask.cancel(false);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A fresh StationPollTask is created because a cancelled AsyncTask cannot be executed
		// again.
		if (pollTask == null || pollTask.isCancelled())
			pollTask = new StationPollTask().execute(stationAdapter, this);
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
