/*
 * Runs license activation off the UI thread. onPreExecute shows a cancellable progress dialog.
 * doInBackground sends the activation request and keeps the returned version. onPostExecute
 * validates that version and either saves it or shows an error. Cancelling the dialog cancels the
 * task, and onCancelled then shows an error whose callback finishes the screen. The caller sets
 * activity and activationCode, and activity must be non-null before execute because onPreExecute
 * uses it.
 */
package com.lorvarel.easyubnt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.lorvarel.easyubntlite55.R;

public final class LicenseActivationTask extends AsyncTask {

	
	String activationCode =  null; 
	SupportScreen activity; 
	private ProgressDialog progressDialog;
	private String deviceId;
	private String version; 
	
	/**
	 * Returns any exception instead of throwing it, so onPostExecute on the UI thread can choose
	 * the dialog; null means success and version is set.
	 */
	private Exception activate() {
		Exception result = null;
		try {
			this.deviceId = android.support.v4.b.a.getDeviceIdentifier(activity);
			this.version = LicenseChecker.requestActivation(deviceId, activity, activationCode);
		} catch (Exception e) {
			result = e;
		} 
		return result; 
	}
	
	
	
	@Override
	protected final Object doInBackground(Object[] arg0) {
		return this.activate(); 
	}
	
	
	/**
	 * Called when device activation task is cancelled. 
	 */
	@Override
	protected final void onCancelled() {
		AppUtils.showErrorIdDialog(activity, R.string.error_activating_device, 
				new ActivationFinishCallback(this));
	}
	
	/**
	 * Called when the activation task has finished. 
	 */
	@Override
	protected final void onPostExecute(Object result) {
		Exception e  = (Exception) result;
		try {
			// The progress dialog is dismissed first so it never stays over a result or error
			// dialog.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			
			// if task has not been cancelled 
			if (!this.isCancelled() && !this.activity.isFinishing()) {	
				SupportScreen screen = this.activity; 
				String ubntVersion = this.version; 
				// Validation errors carry their own user message; other failures get a dialog
				// offering retry or closing the screen.
				if (e instanceof KeyValidationException2) {
					AppUtils.showException(screen, e);
				} else if (e != null) {  				
					String msg = screen.getString(R.string.error_activating_device);			
					new AlertDialog.Builder(screen)
					.setIcon(R.drawable.errordialog)
					.setTitle(R.string.dialog_title_error)
					.setMessage(msg)
					.setPositiveButton(
							R.string.button_try_again,
							new RetryActivationListener(screen))
							.setOnCancelListener(
									new FinishOnCancelListener3(screen))
									.setNegativeButton(
											R.string.button_close_app,
											new FinishOnClickListener(screen)).show();

				} else  { // no exceptions in the async task 

					String deviceId; 
					try {
						deviceId = android.support.v4.b.a.getDeviceIdentifier(screen);
					} catch (KeyValidationException2 e1) {
						AppUtils.showException(screen, e1);
						e1.printStackTrace();
						return ; 
					}


					// The version returned by the activation request is stored only if it
					// validates against this device's identifier.
					boolean valid = LicenseChecker.validateLicense(ubntVersion, deviceId, screen);
					if (!valid) {    			
						AppUtils.showErrorMessageId(screen, R.string.error_activation_code_invalid);
					} else {
						// activation was successful; 
						// now save the key in SharedPreferences; 
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(screen)
								.edit();
						// commit writes synchronously, so the version is saved before the success
						// toast appears.
						editor.putString("version", ubntVersion);
						editor.commit();
						AppUtils.showToast(screen, R.string.info_activation_successful);
					}   			
				}
			} 

		} catch (WindowManager.BadTokenException e1) { /* NOP */ }
	}
	
	
	@Override
	protected final void onPreExecute() {
		progressDialog =
				ProgressDialog.show(activity,
						activity.getString(R.string.dialog_title_license_activation),
						activity.getString(R.string.info_please_wait),
						true,
						true);	
		progressDialog.setOnCancelListener(new TaskCancelListener(this));

 
	}



}
