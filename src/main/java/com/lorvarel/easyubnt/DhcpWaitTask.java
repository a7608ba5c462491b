/*
 * Shows a wait dialog, polls the Wi-Fi connection on a background thread until it reports an IP
 * address, then connects to a device with the stored parameters. The caller must set context
 * before execute, because onPreExecute builds the dialog from it and the loop gets the Wi-Fi
 * service from it.
 */
package com.lorvarel.easyubnt;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.lorvarel.easyubntlite55.R;

public final class DhcpWaitTask extends AsyncTask<Object,Void,Boolean>
{
    Context context;
    private ConnectParams connectParams;
    private ProgressDialogHelper waitDialog;
    
    public DhcpWaitTask()
    {
        super();
        this.connectParams = null;
    }
    
    /**
     * params[0], when present, is the ConnectParams used after the wait; without it the task only
     * waits and closes the dialog.
     */
    private Boolean waitForIpAddress(final Object... params) {
        if (params.length > 0) {
            this.connectParams = (ConnectParams)params[0];
        }
        final WifiManager wifiManager = (WifiManager)this.context.getSystemService("wifi");
        // Poll until the Wi-Fi connection has an IP address or the task is cancelled
        while (!this.isCancelled()) {
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // getIpAddress is 0 while no address is assigned, so any nonzero value ends the wait.
            if (connectionInfo != null && connectionInfo.getIpAddress() != 0) {
                return false;
            }
            // An interrupted sleep is ignored, and the loop then rechecks isCancelled, so a cancel
            // that interrupts the thread still stops the polling.
            try {
                Thread.sleep(300L);
            }
            catch (InterruptedException e) {}
        }
        return false;
    }
    
    protected final Boolean doInBackground(final Object... params) {
        return this.waitForIpAddress(params);
    }
    
    protected final void onCancelled() {
        this.waitDialog.dismiss();
    }
    
    /**
     * A BadTokenException from dismiss or from connect is swallowed; if dismiss throws, connect is
     * not called.
     */
    protected final void onPostExecute(final Boolean result) {
        if (this.isCancelled()) {
            return;
        }
        try {
            this.waitDialog.dismiss();
            if (this.connectParams != null) {
                WifiIpHelper.connect(this.context, this.connectParams.host, this.connectParams.user, this.connectParams.password, this.connectParams.port, this.connectParams.ssl);
            }
        }
        catch (WindowManager.BadTokenException e) {}
    }
    
    protected final void onPreExecute() {
        this.waitDialog = new ProgressDialogHelper(this.context, R.string.obtaining_ip_address_via_dhcp_please_wait_, this).show();
    }
}
