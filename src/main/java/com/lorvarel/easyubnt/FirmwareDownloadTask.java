/*
 * Downloads a firmware image with an HTTP GET into the app's firmware directory on a background
 * thread, while a progress dialog shows the percentage. onPreExecute opens the dialog.
 * doInBackground runs downloadFile, which returns null or the exception that stopped it.
 * onProgressUpdate turns the published byte counts into a percentage. onPostExecute or onCancelled
 * dismisses the dialog. On success the user gets a toast and ConfigRowHolder2.checkSignature is
 * run with the activity.
 */
package com.lorvarel.easyubnt;

import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import com.lorvarel.easyubntlite55.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FirmwareDownloadTask extends AsyncTask {
    private MainScreen activity;
    private String downloadUrl;
    private String fileName;
    /**
     * Created in onPreExecute, which AsyncTask runs before the progress, post-execute and cancel
     * callbacks that read it.
     */
    private ProgressDialogHelper loadingDialog;

    public FirmwareDownloadTask(MainScreen mainScreen, String url, String name) {
        activity = mainScreen;
        downloadUrl = url;
        fileName = name;
    }

    /**
     * Returns null on success or the caught exception. A partly written file is closed and
     * deleted, so no truncated image stays in the firmware directory.
     */
    private Exception downloadFile() {
        File firmwareFile = null;
        HttpURLConnection connection = null;
        FileOutputStream fileStream = null;
        Exception error;
        try {

            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            firmwareFile = new File(StoragePaths.firmwareDirectory(activity), fileName);
            fileStream = new FileOutputStream(firmwareFile);
            InputStream input = connection.getInputStream();
            // HttpURLConnection returns -1 when the server sends no length. The value is passed to
            // onProgressUpdate unchanged.
            int totalSize = connection.getContentLength();

            byte data[] = new byte[1024];
            int downloadedSize = 0;
            int count;
            // Each chunk of up to 1024 bytes is written, then the running total and the content
            // length are published, so one progress update is queued per read.
            while ((count = input.read(data)) > 0) {
                fileStream.write(data, 0, count);
                downloadedSize += count;
                publishProgress(new Integer[]{downloadedSize, totalSize});
            }

            fileStream.close();
            error = null;
        } catch (Exception e) {
            e.printStackTrace();
            error = e;

            if (firmwareFile != null)
                try {
                    if (fileStream != null)
                        fileStream.close();
                    firmwareFile.delete();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
        }
        // Disconnecting also closes the input stream.
        if (connection != null)
            connection.disconnect();

        return error;
    }

    protected final Object doInBackground(Object params[]) {
        return downloadFile();
    }

    protected final void onCancelled() {
        loadingDialog.dismiss();
    }

    /**
     * The result is the Exception from downloadFile or null. Messages are skipped when the
     * activity is finishing or the task was cancelled. A BadTokenException, raised when the window
     * is already gone, is ignored.
     */
    protected final void onPostExecute(Object result) {
        Exception exception = (Exception) result;
        try {
            loadingDialog.dismiss();
            if (!activity.isFinishing() && !isCancelled()) {
                if (exception != null) {
                    AppUtils.showException(activity, exception);
                } else {
                    AppUtils.showToast(activity, R.string.firmware_downloaded);
                    ConfigRowHolder2.checkSignature(activity);
                }
            }
        } catch (WindowManager.BadTokenException e) {
        }
    }

    protected final void onPreExecute() {
        loadingDialog = (new ProgressDialogHelper(activity, R.string.downloading_firmware, this)).show();
    }

    protected final void onProgressUpdate(Object values[]) {
        Integer sizes[] = (Integer[]) values;
        if (!isCancelled()) {
            ProgressDialogHelper dialog = loadingDialog;
            Integer downloaded = sizes[0];
            Integer total = sizes[1];
            // A zero or unknown (-1) total skips the update, so the percentage never divides by
            // zero or goes negative.
            if (total.intValue() > 0 && total != null && downloaded != null) {
                // Example: 512000 of 2048000 bytes gives round(25.0) = 25.
                Integer percent = (int) Math.round(100.0 * downloaded / total);
                Log.v("SHARE", String.valueOf(percent));
                dialog.setMessage(dialog.context.getString(R.string.downloading_firmware_percent, new Object[]{
                        percent
                }));
            }
        }
    }
}
