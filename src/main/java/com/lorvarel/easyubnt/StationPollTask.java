/*
 * Polls the current device's station list about once a second in the background and hands each
 * list to the StationListAdapter on the UI thread. params[0] is the adapter and params[1] the
 * activity. A failed poll publishes null, which opens one "connection lost, retrying" progress
 * dialog tied to this task. The next successful poll dismisses that dialog before updating the
 * list. The loop runs until the task is cancelled.
 */
package com.lorvarel.easyubnt;

import calnoria.web.DeviceClient;
import calnoria.web.DeviceConnection;
import android.app.Activity;
import android.os.AsyncTask;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;

public final class StationPollTask extends AsyncTask {
    private DeviceClient device = null;
    private StationListAdapter adapter;
    private Activity activity;
    private ProgressDialogHelper progressDialog = null;

    
    private Exception pollStations(Object...params) {
        this.adapter = (StationListAdapter) params[0];
        this.activity = (Activity) params[1];
        while (true) {
            if (this.isCancelled()) {
                return null;
            }
            try {
                this.publishProgress(new ArrayList[] {device.getEntries()});
                // A failed poll skips this sleep, so the next attempt starts at once.
                Thread.sleep(1000);
            }
            catch (InterruptedException exc) {
            }
            catch (Exception exc) {
                exc.printStackTrace();
                // A null progress array signals a lost connection.
                this.publishProgress(null);
            }
        }
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
        return this.pollStations(params);
    }

    @Override
    protected final void onCancelled(Object out) {
        // The loop ends only when the task is cancelled, which runs this in place of
        // onPostExecute. Finishes the activity only if the lost-connection dialog was showing
        // when the task ended.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.activity.finish();
        }
    }

    @Override
    protected final void onPreExecute() {
        // Read on the UI thread before the background loop starts.
        this.device = DeviceConnection.currentDevice();
    }

    @Override
    protected final void onProgressUpdate(Object[] params) {
        ArrayList[] stations = (ArrayList[]) params;
        if (!this.isCancelled()) {
            if (stations == null) {
                // Only one dialog is created however many polls fail in a row.
                if (this.progressDialog == null) {
                    this.progressDialog = new ProgressDialogHelper(this.activity, this.activity.getString(R.string.error_connection_lost_retrying), this)
                            .show();
                }
            }
            else {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                    this.progressDialog = null;
                }
                this.adapter.updateStations(stations[0], System.currentTimeMillis());
            }
        }
    }
}
