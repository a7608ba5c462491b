/*
 * Preference screen filled from the preferences XML resource. It reports activity start and stop
 * to analytics in onStart and onStop.
 */
package com.lorvarel.easyubnt;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lorvarel.easyubntlite55.R;

public class SettingsActivity extends PreferenceActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onStart() {
        super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }
}
