/*
 * Activity with two buttons. One opens the app's store listing. The other opens an email chooser
 * with a fixed recipient and a subject from resources. Both store alreadyRated as true before
 * launching, and both show a toast if no app can handle the intent.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lorvarel.easyubntlite55.R;

public class RateScreen extends Activity {
    private Preferences preferences;


    // The button handler
    public void iLoveIt(View v) {
        // Written first, so the flag is stored even when no store app is installed.
        preferences.putBoolean("alreadyRated", true);
        final String packageName = getApplicationContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(RateScreen.this, "No app store is installed", Toast.LENGTH_SHORT).show();
        }
    }

    // The Button handler
    public void needsWork(View v) {
        preferences.putBoolean("alreadyRated", true);
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
                "info@app.example"
        });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_title_rate));
        try {
            // The chooser lets the user pick any app that handles ACTION_SEND. If none does, the
            // error toast below is shown.
            startActivity(Intent.createChooser(emailIntent, "Email:"));

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(RateScreen.this, R.string.error_email_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rate_dialog);
        preferences = new Preferences(this);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so analytics tracks the activity while it is
        // started.
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }
}
