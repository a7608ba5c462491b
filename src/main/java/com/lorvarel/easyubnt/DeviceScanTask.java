package com.lorvarel.easyubnt;

import android.os.AsyncTask;
import android.view.WindowManager;

import calnoria.web.DeviceApi;
import calnoria.web.DeviceConnection;

public final class DeviceScanTask extends AsyncTask {
    private DeviceAddScreen screen;
    private String[] addresses = null;

    /**
     * Runs in the background; the screen comes from the first execute argument, and a failure is
     * returned rather than thrown.
     */
    private Exception scanAddresses(Object... paramVarArgs) {
        this.screen = (DeviceAddScreen) paramVarArgs[0];
        Exception localException1;
        try {
            // The ipscan.cgi reply is split into one address per line.
            this.addresses = ((DeviceApi) DeviceConnection.currentDevice()).fetchCgi("ipscan.cgi").split("\n");
            localException1 = null;
        } catch (Exception localException2) {
            localException1 = localException2;
        }
        return localException1;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject) {
        return scanAddresses(paramArrayOfObject);
    }

    @Override
    protected final void onPostExecute(Object paramObject) {
        Exception paramException = (Exception) paramObject;
        try {
            // Results are dropped on cancellation, when the screen is finishing, or on a scan
            // error, and a scan error shows nothing.
            if ((!isCancelled()) && (!this.screen.isFinishing()) && (paramException == null)) {
                this.screen.populateIpSpinner(this.addresses);
            }
        } catch (WindowManager.BadTokenException localBadTokenException) {
        }
    }
}
