/*
 * Uploads a firmware file to the current device on a background thread while a progress dialog is
 * shown, then reports the result on MainScreen. After an upgrade succeeds, a client that is a
 * DeviceApi is asked for status.cgi so the shared DeviceConnection.interfacesPresent flag matches
 * the new firmware. The background step returns errors instead of throwing them. A
 * ConnectionException ends in a dialog that finishes the screen; success or any other error is
 * shown by showExceptionOrInfo.
 */
package com.lorvarel.easyubnt;

import android.os.AsyncTask;
import android.view.WindowManager;

import com.lorvarel.easyubntlite55.R;

import calnoria.web.ConnectionException;
import calnoria.web.DeviceApi;
import calnoria.web.DeviceClient;
import calnoria.web.DeviceConnection;

public final class FirmwareUpgradeTask extends AsyncTask
{
    /**
     * Progress dialog
     */
    private ProgressDialogHelper progressDialog;
    /**
     * Screen
     */
    MainScreen            screen;

    /**
     * Constructor
     * 
     * @param mainScreen
     */
    public FirmwareUpgradeTask(MainScreen mainScreen)
    {
        this.screen = mainScreen;
    }

    /**
     * Upgrade firmware
     * 
     * @param params
     * @return Exception
     */
    private static Exception upgradeFirmware(Object... params)
    {
        // params[0] must be the firmware file path as a String.
        try {
            DeviceClient client = DeviceConnection.currentDevice();
            client.upgradeFirmware((String) params[0]);

            if(client instanceof DeviceApi) {
                // This runs only if upgradeFirmware did not throw. A failure here is still
                // returned and reported like an upgrade error.
                String statusJson = ((DeviceApi)client).request("status.cgi", false, 3);
                DeviceConnection.interfacesPresent = DeviceConnection.hasInterfaces(statusJson);
            }

            return null;
        }
        catch (Exception e) {
            return e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Object doInBackground(Object[] params)
    {
        return upgradeFirmware(params);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPostExecute(Result)
     */
    @Override
    protected void onPostExecute(Object result)
    {
        // Null means the upgrade and the status query both succeeded.
        Exception e = (Exception) result;
        try {
            // The dialog is dismissed before the cancel check. A BadTokenException from a closed
            // window is caught below.
            this.progressDialog.dismiss();

            if (!this.isCancelled()) {
                // Success and other errors go to showExceptionOrInfo. Only a
                // ConnectionException gets a dialog whose callback finishes the screen.
                if (e == null || !(e instanceof ConnectionException)) {
                    // Nothing is shown once the screen is finishing.
                    if (!this.screen.isFinishing()) {
                        AppUtils.showExceptionOrInfo(this.screen, e, R.string.info_firmware_upgraded);
                    }
                } else {
                    if (!this.screen.isFinishing()) {
                        AppUtils.showExceptionDialog(this.screen, e, new FinishActivityCallback(this));
                    }
                }
            }
        }
        catch (WindowManager.BadTokenException ex) {
            // activity is finished
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute()
    {
        // The dialog receives this task and is dismissed in onPostExecute.
        this.progressDialog = new ProgressDialogHelper(this.screen, R.string.info_please_wait, this).show();
    }
}
