/*
 * Background task that fetches the device's log lines, optionally clearing them, and hands them to
 * a SyslogScreen. onPreExecute shows a please-wait dialog. doInBackground calls getLogLines on the
 * current device and returns any exception instead of throwing it. onPostExecute dismisses the
 * dialog, then shows the error or updates the screen, unless the task was cancelled.
 */
package com.lorvarel.easyubnt;

import android.os.AsyncTask;
import android.view.WindowManager;

import com.lorvarel.easyubntlite55.R;

import calnoria.web.DeviceApi;
import calnoria.web.DeviceConnection;

public final class SyslogFetchTask extends AsyncTask {
    private ProgressDialogHelper progressDialog;
    private String[] logLines;
    private SyslogScreen screen;
    private Boolean clear;

    public SyslogFetchTask(SyslogScreen screen, Boolean clear) {
        this.screen = screen;
        this.clear = clear;
    }

    private Exception fetchLogs() {
        try {
            // If this throws, logLines stays unset and the exception is returned for onPostExecute
            // to report.
            this.logLines = ((DeviceApi) DeviceConnection.currentDevice()).getLogLines(this.clear);
            return null;
        } catch (Exception error) {
            return error;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchLogs();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Exception error = (Exception) result;
        try {
            // The dialog is dismissed before the cancel check, so it closes even when the task was
            // cancelled.
            this.progressDialog.dismiss();
            if (!isCancelled()) {
                if (error != null) {
                    error.printStackTrace();
                    new ScreenException(error.getMessage()).showError(this.screen);
                } else if (this.screen != null && !this.screen.isFinishing()) {
                    this.screen.update(this.logLines);
                }
            }
        } catch (WindowManager.BadTokenException ignored) {
        }
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialogHelper(this.screen, R.string.info_please_wait, this).show();
    }
}
