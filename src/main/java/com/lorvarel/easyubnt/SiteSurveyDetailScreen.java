/*
 * Shows live signal, best signal, noise and SSID for one access point picked from the survey list,
 * starting from the values in the launching intent. While resumed, a SurveyTask runs with this
 * activity as its argument on the thread pool. updateSignals applies only the list entry whose MAC
 * matches. When the speaker is on, a one-thread scheduler runs DetailSignalPlayer at a fixed rate.
 * onPause stops both the loop and the survey task, and onResume restarts them. The Connect button
 * forwards the network details to the install or upload screen.
 */
package com.lorvarel.easyubnt;

import calnoria.web.SurveyAp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SiteSurveyDetailScreen extends Activity {
    private boolean speakerOn = false;
    TtsAudioHelper audioHelper;
    /**
     * Created anew by each startSpeakerLoop and shut down by stopSpeakerLoop. It stays null until
     * the loop first starts.
     */
    private ScheduledExecutorService speakerExecutor;

    private Preferences prefs;
    private SurveyTask surveyTask;
    private DetailViewHolder statusViews = null;
    private String apMac;
    private String ssid;
    private String pairwise;
    private String encType;

    /**
     * Starts at -100, or at the best signal passed in, so that a better reading replaces it.
     */
    private int bestSignal = -100;
    /**
     * Set by updateSignals on each matching reading: lastSignal takes its dBm and playsLeft goes
     * back to 1.
     */
    int playsLeft = 1;
    Integer lastSignal = 0;


    private void startSpeakerLoop() {
        speakerExecutor = Executors.newScheduledThreadPool(1);
        DetailSignalPlayer player = new DetailSignalPlayer(this);
        // Runs every 2000 ms when the voiceSignal preference is on, else every 500 ms. The first
        // run is immediate because the initial delay is 0.
        long updateDelay = prefs.getBoolean("voiceSignal", false) ? 2000 : 500;
        speakerExecutor.scheduleAtFixedRate(player, 0, updateDelay, TimeUnit.MILLISECONDS);
    }

    private void stopSpeakerLoop() {
        // shutdownNow interrupts a running player and drops later runs. The null check covers a
        // pause before the speaker ever started.
        if (speakerExecutor != null)
            speakerExecutor.shutdownNow();
    }


    /**
     * Updates the views only for entries whose mac field equals apMac. Other entries are ignored.
     */
    public final void updateSignals(ArrayList response) {
        for (SurveyAp ap : (ArrayList<SurveyAp>) response) {
            if (ap.mac.equals(apMac)) {


                // Example: with bestSignal at -70, a reading of -65 becomes the new best, since it
                // is the larger dBm value.
                if (ap.signalDbm > bestSignal) {
                    bestSignal = ap.signalDbm;
                }

                this.statusViews.signalView.setText(String.valueOf(ap.signalDbm));
                this.statusViews.bestSignalView.setText(String.valueOf(bestSignal));
                if (ap.noise != null) {
                    this.statusViews.noiseView.setText(ap.noise);
                }
                if (ap.essid != null) {
                    this.statusViews.ssidView.setText(ssid);
                }
                lastSignal = ap.signalDbm;
                playsLeft = 1;

            }

        }
    }

    /**
     * Goes to InstallActivity when RadioChannelOptions.hasRadio() is true, else to
     * ConfigurationUploadScreen. It passes the SSID, the MAC as bssid, the security type and the
     * pairwise cipher.
     */
    public void btnConnect(View view) {
        Intent intent;
        if (RadioChannelOptions.hasRadio()) {
            intent = new Intent(this, InstallActivity.class);
        } else {
            intent = new Intent(this, ConfigurationUploadScreen.class);
        }
        intent.putExtra("ssid", this.ssid);
        intent.putExtra("bssid", this.apMac);
        intent.putExtra("enctype", this.encType);
        intent.putExtra("pairwise", this.pairwise);

        startActivity(intent);
    }

    /**
     * Flips the loop and the button label, then saves the new state through
     * AppUtils.saveBeeperState.
     */
    public void changeSpeaker(View view) {
        if (speakerOn) {
            stopSpeakerLoop();
            ((TextView) findViewById(R.id.btnSpeaker)).setText("Off");
        } else {
            ((TextView) findViewById(R.id.btnSpeaker)).setText("On");
            startSpeakerLoop();
        }
        speakerOn = !speakerOn;
        AppUtils.saveBeeperState(prefs, speakerOn);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is passed to audioHelper as the TTS check result.
        if (requestCode == 0) {
            audioHelper.onTtsCheckResult(requestCode, resultCode);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new Preferences(this);

        setContentView(R.layout.site_survey_status_layout);
        this.statusViews = new DetailViewHolder(this,
                (TextView) findViewById(R.id.status_signal), (TextView) findViewById(R.id.status_bestsignal),
                (TextView) findViewById(R.id.status_noise), (TextView) findViewById(R.id.status_ssid));
        AppUtils.registerFinishOnBroadcast(this, "com.easyubnt.CLOSE_SITE_SURVEY");
        Intent intent = getIntent();
        this.apMac = intent.getStringExtra("apMac");
        this.ssid = intent.getStringExtra("ssid");
        this.pairwise = intent.getStringExtra("pairwise");
        this.encType = intent.getStringExtra("enctype");
        // A missing signal or bestSignal extra is shown as 0.
        this.statusViews.signalView.setText(String.valueOf(intent.getIntExtra("signal", 0)));
        this.statusViews.bestSignalView.setText(String.valueOf(intent.getIntExtra("bestSignal", 0)));
        // Falls back to the current -100 when the extra is absent, so later readings replace it
        // only when larger.
        bestSignal = intent.getIntExtra("bestSignal", bestSignal);
        this.statusViews.noiseView.setText(intent.getStringExtra("noise"));
        if (ssid != null) {
            this.statusViews.ssidView.setText(ssid);
        }

        // With no saved state the speaker counts as on, and onResume then starts the loop.
        if (prefs.getBoolean("lastBeeperState", true)) {
            speakerOn = true;
        } else {
            ((TextView) findViewById(R.id.btnSpeaker)).setText("Off");
        }
        // Created with 0.2 as its second argument and released in onDestroy.
        audioHelper = new TtsAudioHelper(this, 0.2D);

    }

    public void onDestroy() {
        super.onDestroy();
        if (this.audioHelper != null)
            audioHelper.release();
    }


    public void onPause() {
        super.onPause();
        stopSpeakerLoop();
        // cancel(false) lets the current step finish. onResume then sees isCancelled() and builds
        // a new task, because one AsyncTask instance can run only once.
        if (surveyTask != null && !surveyTask.isCancelled())
            surveyTask.cancel(false);
    }

    public void onResume() {
        super.onResume();
        if (speakerOn)
            startSpeakerLoop();
        if (surveyTask == null || surveyTask.isCancelled()) {
            surveyTask = new SurveyTask();
            // Use the parallel pool so the survey does not wait behind other tasks
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                surveyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
            else
                surveyTask.execute(this);
        }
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
