package com.lorvarel.easyubnt;

import android.content.DialogInterface;

/**
 * Click listener that starts the status checker again
 */
final class RetryDialogClickListener implements DialogInterface.OnClickListener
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
    RetryDialogClickListener(WifiStatusChecker wifiStatusChecker)
    {
        this.wifiStatusChecker = wifiStatusChecker;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     *      int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Restarts the status checker whichever button was pressed, since which is not checked.
        this.wifiStatusChecker.start();
    }
}
