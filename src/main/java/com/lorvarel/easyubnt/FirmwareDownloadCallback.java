package com.lorvarel.easyubnt;

final class FirmwareDownloadCallback implements DoneCallback {
    private String firmwareFileName;
    private MainScreen theScreen;
    private String url;

    FirmwareDownloadCallback(MainScreen paramMainScreen, String paramString1, String paramString2) {
        this.theScreen = paramMainScreen;
        this.firmwareFileName = paramString1;
        this.url = paramString2;
    }

    @Override
    public final void execute() {
        // A new task is created for each call, because an AsyncTask instance can only be executed
        // once.
        new FirmwareDownloadTask(this.theScreen, this.firmwareFileName, this.url).execute();
    }
}
