/*
 * Polls the current device every half second until cancelled and publishes either its status or
 * its info, depending on the selected tab. While requests fail it shows a retry notice.
 * onProgressUpdate updates the screen and reads the current tab back into mode, which the loop
 * uses to choose the next request.
 */
package com.lorvarel.easyubnt;

import android.os.AsyncTask;
import android.view.WindowManager;

import calnoria.web.DeviceClient;
import calnoria.web.DeviceConnection;
import calnoria.web.DeviceStatus;

import com.lorvarel.easyubntlite55.R;

public final class StatusPollTask extends AsyncTask {	
	
	private DeviceClient device = null; 
	private StatusScreen screen;
	private int mode = 1;
	private int lastMode = 1; 
	private ProgressDialogHelper retryNotifier = null; 



	public StatusPollTask(Integer mode) {
		this.mode = mode; 

	}

	private Exception pollStatus(Object... args){

		this.screen = (StatusScreen) args[0];

		this.device = DeviceConnection.currentDevice();
		Long startTime = System.currentTimeMillis();
		Integer timeout = 0; 
		// With the feature flag on, polling stops after 25000 ms and returns a time-limit
		// exception for onPostExecute.
		if (FeatureFlags.enabled) {
			timeout = 25000;
		}

		while (!this.isCancelled())	{
			try {			
				if (this.mode == 2) {
					this.publishProgress(new DeviceStatus[] { this.device.getStatus() });
				} else {
					this.publishProgress(new DeviceStatus[] { this.device.getInfo() });
				}				

				// After a tab change the next request runs at once without sleeping, so the new
				// tab fills quickly.
				if (this.mode == this.lastMode) {
					Thread.sleep(500);
				} else {
					this.lastMode = this.mode; 
				} 
			} catch (InterruptedException interrupted) {
			} catch (Exception e) {
				this.publishProgress((Object[]) null);
				e.printStackTrace();			
			}

			if (timeout != 0) {
				if (System.currentTimeMillis() - startTime > timeout) {
					// demo is over
					return new KeyValidationException(this.screen.getString(
							R.string.demo_status_time_limit));	
				}
			}

		}

		return null; 
	}


	@Override
	protected final Object doInBackground(Object[] args) {
		return this.pollStatus(args); 
	}

	@Override
	protected final void onPostExecute(Object result) {
		Exception ex = (Exception) result;
		// A retry notice still showing means the connection was lost when polling ended, so the
		// screen is closed.
		if (this.retryNotifier != null) {
			this.retryNotifier.dismiss();	    		
			this.screen.finish();
		}  
		try {
			if (ex != null ) {
				if (ex instanceof KeyValidationException)
					AppUtils.showLiteVersionDialogClose(this.screen, ex);
			}
		} catch (WindowManager.BadTokenException e) { /* NOP */}

	}

	@Override
	protected final void onProgressUpdate(Object[] result) {

		DeviceStatus[] statuses = (DeviceStatus[]) result;		
		if (!this.isCancelled()) {
			// A failed request publishes null, which shows the retry notice only once; any good
			// result dismisses it.
			if (statuses != null && statuses[0] != null && statuses.length > 0) {
				if (this.retryNotifier != null) {	
					this.retryNotifier.dismiss();
					this.retryNotifier = null; 
				}
				this.screen.showStatus(statuses[0], this.mode);
			} else if (statuses == null && this.retryNotifier == null) {
				this.retryNotifier = new ProgressDialogHelper(this.screen, 
						this.screen.getString(R.string.error_connection_lost_retrying), 
						this).show();									
			}
			this.mode = this.screen.getTabHost().getCurrentTab();
		} 
	}


}
