/*
 * Done callback that, when run, starts a new FirmwareDownloadTask for the stored screen, URL and
 * file name; each execute call creates and runs a fresh task.
 */
package com.lorvarel.easyubnt;

final class FirmwareDownloadCallback implements DoneCallback {
    private String downloadUrl;
    private MainScreen screen;
    private String fileName;

    FirmwareDownloadCallback(MainScreen screen, String downloadUrl, String fileName) {
        this.screen = screen;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
    }

    @Override
    public final void execute() {
        new FirmwareDownloadTask(this.screen, this.downloadUrl, this.fileName).execute();
    }
}
