/*
 * Finishes the configuration upload screen whenever the dialog it is attached to is cancelled
 * instead of answered.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class ConfigCancelListener implements DialogInterface.OnCancelListener
{
    private ConfigurationUploadScreen screen;

    ConfigCancelListener(ConfigurationUploadScreen $screen)
    {
        this.screen = $screen;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        this.screen.finish();
    }
}
