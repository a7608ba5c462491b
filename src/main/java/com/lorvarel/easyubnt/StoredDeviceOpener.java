package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.Intent;

/**
 * Callback that opens the stored device screen. The screen argument of the constructor is not
 * kept.
 */
final class StoredDeviceOpener implements DoneCallback
{
    /**
     * Activity to start the stored device screen from
     */
    private Activity activity;

    /**
     * Constructor
     * 
     * @param screen
     * @param activity
     */
    StoredDeviceOpener(ScreenException screen, Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void execute()
    {
        Intent intent = new Intent(this.activity, ConnectStoredDeviceScreen.class);
        // CLEAR_TOP reuses a stored device screen already in the task and closes the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }
}
