/*
 * Uploads a configuration string to the current device on a background thread, then sends the user
 * onward on the UI thread according to the activity that started the task. onPreExecute may cancel
 * a pending firmware upgrade and shows a progress dialog. doInBackground calls uploadConfig, which
 * returns any caught exception instead of throwing it. onPostExecute dismisses the dialog, then
 * shows a toast, opens the site survey or status screen, or reports the error. No method of this
 * class assigns the package-visible screen and configUpdated fields, so callers set them before
 * execute when they are needed.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.lorvarel.easyubntlite55.R;

import calnoria.web.DeviceClient;
import calnoria.web.DeviceConnection;

/**
 * Task for applying new configuration
 */
public final class ApplyConfigTask extends AsyncTask
{
    /**
     * Screen
     */
    MainScreen            screen;
    /**
     * Progress dialog
     */
    private ProgressDialogHelper progressDialog;
    /**
     * Whether the configuration of the current device is being updated
     */
    Boolean               configUpdated = false;
    /**
     * Basic activity
     */
    Activity              activity;

    /**
     * Install flag
     */
    private Boolean       forceFlag;

    /**
     * Constructor
     * 
     * @param $activity
     */
    public ApplyConfigTask(Activity $activity)
    {
        // The activity type decides two things: whether uploadConfig reads the force flag, and
        // which screen onPostExecute opens.
        this.activity = $activity;
    }

    /**
     * Upload configuration
     * 
     * @param params
     * @return Exception
     */
    private Exception uploadConfig(Object... params)
    {
        // params[0] must be the configuration text. params[1] is read as a Boolean only for an
        // InstallActivity, so other callers may pass a single element.
        Boolean forceChanges = false;
        if (this.activity instanceof InstallActivity) {
            forceChanges = (Boolean) params[1];
            // forceFlag keeps the force value for onPostExecute, which runs on the UI thread
            // after this method.
            this.forceFlag = forceChanges;
        } else {
            forceChanges = false;
            this.forceFlag = forceChanges;
        }

        // Failures, including a ClassCastException when params[0] is not a String, are returned
        // instead of thrown so onPostExecute can report them on the UI thread.
        try {
            DeviceClient client = DeviceConnection.currentDevice();
            client.uploadConfig((String) params[0], forceChanges);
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
        return this.uploadConfig(params);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPostExecute(Result)
     */
    @Override
    protected void onPostExecute(Object result)
    {
        // Null means the upload succeeded; otherwise this is the exception that uploadConfig
        // caught.
        Exception e = (Exception) result;
        try {
            this.progressDialog.dismiss();

            if (!this.isCancelled()) {
                if (e == null) {
                    // After an update of the current device whose MainScreen is gone or finishing,
                    // nothing is shown and no screen is opened.
                    if ((this.screen == null || this.screen.isFinishing()) && this.configUpdated) {
                        // this activity is deleted, screen is not available
                    } else {
                        if (this.configUpdated) {
                            AppUtils.showToast(this.activity, R.string.info_configuration_updated);
                        } else if (this.activity != null && (this.activity instanceof SiteSurveySetup)) {
                            this.activity.finish();
                            Intent goSiteSurvey = new Intent(this.activity, SiteSurveyScreen.class);
                            this.activity.startActivity(goSiteSurvey);
                        } else {
                            // For an InstallActivity a new device connection is opened with the
                            // force flag. When the flag is true the activity stays open and the
                            // status screen is not started.
                            if (this.activity instanceof InstallActivity) {
                                ((InstallActivity) this.activity).openNewDeviceConnection(this.forceFlag);
                                if(this.forceFlag) return;
                            }
                            this.activity.finish();
                            Intent goStatus = new Intent(this.activity, StatusScreen.class);
                            this.activity.startActivity(goStatus);
                        }
                    }
                } else {
                    // Errors are printed and then shown through ScreenException with the
                    // exception's message.
                    e.printStackTrace();
                    new ScreenException(e.getMessage()).showError(this.activity);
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
        // configUpdated is read here, before the upload starts, so it must be set before execute.
        // An update of the current device first stops any running firmware upgrade.
        if (this.configUpdated) {
            MainScreen.cancelFirmwareUpgrade();
        }
        // The dialog is created here and dismissed in onPostExecute. It receives this task.
        this.progressDialog = new ProgressDialogHelper(this.activity, R.string.info_please_wait, this).show();
    }
}
