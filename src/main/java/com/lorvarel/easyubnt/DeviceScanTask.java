/*
 * Background task that reads the current device's ipscan.cgi output and hands its lines to a
 * DeviceAddScreen. doInBackground takes the screen from the first parameter, stores the split
 * lines in a field and returns any exception instead of throwing it. onPostExecute fills the IP
 * spinner only when the task was not cancelled, the screen is not finishing and no error came
 * back.
 */
package com.lorvarel.easyubnt;

import android.os.AsyncTask;
import android.view.WindowManager;

import calnoria.web.DeviceApi;
import calnoria.web.DeviceConnection;

public final class DeviceScanTask extends AsyncTask {
    private DeviceAddScreen screen;
    private String[] addresses = null;

    private Exception scanAddresses(Object... params) {
        this.screen = (DeviceAddScreen) params[0];
        Exception error;
        try {
            // Each newline-separated line of the response becomes one spinner entry; if the fetch
            // throws, addresses stays null and onPostExecute never reads it.
            this.addresses = ((DeviceApi) DeviceConnection.currentDevice()).fetchCgi("ipscan.cgi").split("\n");
            error = null;
        } catch (Exception e) {
            error = e;
        }
        return error;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return scanAddresses(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Exception error = (Exception) result;
        try {
            if ((!isCancelled()) && (!this.screen.isFinishing()) && (error == null)) {
                this.screen.populateIpSpinner(this.addresses);
            }
        } catch (WindowManager.BadTokenException e) {
        }
    }
}
