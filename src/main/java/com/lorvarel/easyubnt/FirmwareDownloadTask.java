package com.lorvarel.easyubnt;

import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a firmware file into the firmware directory while a progress dialog shows the
 * percentage. The task result is null on success or the caught Exception on failure.
 */
public final class FirmwareDownloadTask extends AsyncTask {
    private MainScreen activity;
    private String downloadUrl;
    private String fileName;
    private ProgressDialogHelper loadingDialog;

    public FirmwareDownloadTask(MainScreen mainScreen, String s, String s1) {
        activity = mainScreen;
        downloadUrl = s;
        fileName = s1;
    }

    /**
     * Returns null when the whole body was written. On any failure it returns the exception and
     * deletes the partial file, if the file was already created.
     */
    private Exception downloadFile() {
        File firmwareFile = null;
        HttpURLConnection connection = null;
        FileOutputStream fileStream = null;
        Exception finalFileStream;
        try {

            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // The file is created only after connect() succeeds, so a connection failure leaves
            // nothing on disk and firmwareFile stays null.
            firmwareFile = new File(StoragePaths.firmwareDirectory(activity), fileName);
            fileStream = new FileOutputStream(firmwareFile);
            InputStream input = connection.getInputStream();
            // HttpURLConnection gives -1 here when the server sends no length, and the value is
            // passed on unchanged.
            int totalSize = connection.getContentLength();

            byte data[] = new byte[1024];
            int downloadedSize = 0;
            int count;
            while ((count = input.read(data)) > 0) {
                fileStream.write(data, 0, count);
                downloadedSize += count;
                // Progress is published once per read of up to 1 KB, so a 2 MB file gives about
                // 2048 updates.
                publishProgress(new Integer[]{downloadedSize, totalSize});
            }

            fileStream.close();
            // Null is the success signal that onPostExecute checks.
            finalFileStream = null;
        } catch (Exception e) {
            e.printStackTrace();
            finalFileStream = e;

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

        return finalFileStream;
    }

    protected final Object doInBackground(Object i[]) {
        return downloadFile();
    }

    /**
     * AsyncTask does not call onPostExecute after a cancel, so the dialog has to be closed here.
     */
    protected final void onCancelled() {
        loadingDialog.dismiss();
    }

    protected final void onPostExecute(Object result) {
        Exception exception = (Exception) result;
        // Dismissing the dialog or showing results after the window is gone throws
        // BadTokenException, which is ignored.
        try {
            loadingDialog.dismiss();
            // Results are shown only while the activity is alive and the task was not cancelled.
            if (!activity.isFinishing() && !isCancelled()) {
                if (exception != null) {
                    AppUtils.showException(activity, exception);
                } else {
                    AppUtils.showToast(activity, 2131099915);
                    ConfigRowHolder2.checkSignature(activity);
                }
            }
        } catch (WindowManager.BadTokenException badtokenexception) {
        }
    }

    protected final void onPreExecute() {
        // onPreExecute runs before any progress update or cancel callback, so loadingDialog is set
        // before they use it.
        loadingDialog = (new ProgressDialogHelper(activity, 2131099824, this)).show();
    }

    protected final void onProgressUpdate(Object aobj[]) {
        Integer integer[] = (Integer[]) aobj;
        if (!isCancelled()) {
            ProgressDialogHelper progressdialoghelper = loadingDialog;
            Integer integer1 = integer[0];
            Integer integer2 = integer[1];
            // A zero or unknown (-1) total skips the update, so the percentage never divides by
            // zero or goes negative.
            if (integer2.intValue() > 0 && integer2 != null && integer1 != null) {
                // For example, 512 of 2048 bytes gives round(25.0), which is 25.
                integer2 = (int) Math.round(100.0 * integer1 / integer2);
                Log.v("SHARE", String.valueOf(integer2));
                progressdialoghelper.setMessage(progressdialoghelper.context.getString(2131100019, new Object[]{
                        integer2
                }));
            }
        }
    }
}
