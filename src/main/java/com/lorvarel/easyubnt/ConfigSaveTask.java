package com.lorvarel.easyubnt;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.WindowManager;

import java.util.HashMap;

import calnoria.web.DeviceConnection;

public final class ConfigSaveTask extends AsyncTask {
	/**
	 * Must be set before execute(), because this class never assigns it.
	 */
	Activity activity;
	
	/**
	 * Clear last uploaded config file, and save the last config
	 */
	private Exception clearAndSaveConfig() {
		Preferences prefs = new Preferences(activity);
		
		// empty the last config filename
		prefs.putString("lastConfigFile", null);
		
		// and fill with a new loaded config
		try {
			HashMap newConfig = DeviceConnection.currentDevice().getConfig();
			
			AppUtils.storeLastConfig(activity, newConfig);
		} catch (Exception e) {
			// Returned rather than thrown, so the error is shown on the UI thread.
			return e;
		}
		
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return clearAndSaveConfig(); 
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Exception errorException = (Exception)result;
		
		try {
			// don't display results if the screen is gone
			if (isCancelled() || activity.isFinishing())
				return;
			
			if (errorException != null) {
				new ScreenException(errorException.getMessage()).showError(activity);
			} else {
				// no error
				if (activity instanceof MainScreen) {
					((MainScreen)activity).updateStationsButton();
				}
			}
		} catch (WindowManager.BadTokenException e) {
			// Screen gone
			return;
		}
	}
}
