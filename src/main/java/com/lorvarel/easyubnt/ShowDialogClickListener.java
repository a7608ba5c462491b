package com.lorvarel.easyubnt;

import android.content.DialogInterface;

/**
 * Click listener that shows the status checker's dialog
 */
final class ShowDialogClickListener implements DialogInterface.OnClickListener
{
    /**
     * Current Wifi status checker
     */
    private WifiStatusChecker wifiStatusChecker;

    /**
     * Constructor
     * 
     * @param wifiStatusChecker
     */
    ShowDialogClickListener(WifiStatusChecker wifiStatusChecker)
    {
        this.wifiStatusChecker = wifiStatusChecker;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The checker builds a new dialog on every click, whichever button was pressed.
        this.wifiStatusChecker.createWifiSettingsDialog().show();
    }
}
