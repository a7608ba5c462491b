/*
 * Background loop that polls the current device's survey list until it is cancelled, and passes
 * each result to the UI thread. The parameters choose the target: a SiteSurveyAdapter first means
 * list mode with the activity second, and anything else means the first parameter is a detail
 * screen. A progress update either merges the results into the adapter and plays a tone for the
 * strongest signal, or updates the detail screen. A failed poll opens a retrying progress dialog,
 * and the next good poll dismisses it. When the feature flag is on, the loop stops after 15
 * seconds with a KeyValidationException, which onPostExecute shows.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;

import calnoria.web.DeviceClient;
import calnoria.web.DeviceConnection;
import calnoria.web.SurveyAp;

public final class SurveyTask extends AsyncTask {
	private DeviceClient device = null;
	
	Activity activity;
	private ProgressDialogHelper progressDialog = null;
	private long startTime;
	private SiteSurveyAdapter surveyAdapter;
	private TtsAudioHelper tts;

	private Exception runSurvey(Object... params) {
        // For example, execute(adapter, activity) takes the list branch, while
        // execute(detailScreen) takes the detail branch; the cast throws if the first parameter is
        // any other type.
        if (params[0] != null && params[0] instanceof SiteSurveyAdapter) {
            this.surveyAdapter = (SiteSurveyAdapter) params[0];
            this.activity = (Activity) params[1];
        } else {
            this.surveyAdapter = null;
            this.activity = (SiteSurveyDetailScreen) params[0];
        }
        // The three-argument constructor sets up tones only, so this task never starts a speech
        // data check.
        this.tts = new TtsAudioHelper(this.activity, 0.2, true);
        this.device = DeviceConnection.currentDevice();
        this.startTime = System.currentTimeMillis();
        // Zero means no time limit; the feature flag sets it to 15000 ms.
        Integer maxRunTime = Integer.valueOf(0);
        if (FeatureFlags.enabled) {
            maxRunTime = Integer.valueOf(15000);
        }
        while (!isCancelled()) {
            try {
                long now = System.currentTimeMillis();
                publishProgress(new ArrayList[]{this.device.getSurveyList()});
                now = System.currentTimeMillis() - now;
                // Keeps polls at least 500 ms apart: a poll that took 120 ms is followed by a 380
                // ms sleep, and slower polls go straight on.
                if (now < 500) {
                    try {
                        Thread.sleep(500 - now);
                    } catch (InterruptedException e) {
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // a null progress array signals a lost connection
                publishProgress((Object[]) null);
            }
            // Checked after every poll, so the limit can be exceeded by up to one poll plus its
            // sleep.
            if (maxRunTime.intValue() != 0 && System.currentTimeMillis() - this.startTime > ((long) maxRunTime.intValue())) {
                return new KeyValidationException(this.activity.getString(R.string.demo_site_survey_time_limit));
            }
        }
        // Reached only through cancellation, after which AsyncTask calls onCancelled rather than
        // onPostExecute, so the player is released here; the time-limit return relies on
        // onPostExecute to release it instead.
        this.tts.release();
        return null;
    }
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return runSurvey(params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Exception error = (Exception) result;
		
		try{
			// A failure during release is ignored, so the dialog handling below still runs.
			tts.release();
		}catch(Exception e){
		}
		
		// A dialog that is still open means the connection was lost when the loop ended, so the
		// screen is closed.
		if(progressDialog != null){
			progressDialog.dismiss();
			
			activity.finish();
		}
		
		try{
			// The time-limit error shows the lite-version dialog and, on the list screen, stops
			// the survey. Other errors are shown only while the activity is not finishing, with
			// FinishActivityAction as the completion callback.
			if(error != null && error instanceof KeyValidationException){
				AppUtils.showLiteVersionDialogClose(activity, error);
				if(activity instanceof SiteSurveyScreen){
					((SiteSurveyScreen)activity).stopSurvey();
				}
			}else if(error != null && !activity.isFinishing()){
				AppUtils.showExceptionDialog(activity, error, new FinishActivityAction(this));
			}
			}catch(WindowManager.BadTokenException e){
				
			}
	}
	
	@Override
	protected final void onProgressUpdate(Object[] resultObjects) {
		ArrayList<SurveyAp>[] progress = (ArrayList<SurveyAp>[])resultObjects;
        // Updates that were published before cancellation but delivered after it are dropped.
        if (!isCancelled()) {
            if (progress != null) {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                    this.progressDialog = null;
                }
                if (this.surveyAdapter != null) {
                    int strongestSignal = this.surveyAdapter.mergeScanResults(progress[0]);
                    // A value of 0 or less plays nothing; a value of 1200 is passed to playTone as
                    // a 1200 Hz tone.
                    if (strongestSignal <= 0) {
                        return;
                    }
                    this.tts.playTone((double) strongestSignal);
                    return;
                }
                ((SiteSurveyDetailScreen) this.activity).updateSignals(progress[0]);
            } else if (this.progressDialog == null) {
                // At most one retry dialog exists at a time. It is built with this task, so
                // cancelling it reaches CancelTaskListener.
                this.progressDialog = new ProgressDialogHelper(this.activity, R.string.error_connection_lost_retrying, this).show();
            }
        }
	}

	
}
