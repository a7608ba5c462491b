/*
 * Runs the device login off the UI thread: a progress dialog covers the work, doInBackground
 * connects, reads the firmware family and account rights into static DeviceClient fields, and
 * onPostExecute either opens MainScreen or reports the error. Errors travel as the returned
 * Exception instead of being thrown.
 */
package com.lorvarel.easyubnt;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.WindowManager;

import calnoria.web.DeviceClient;
import calnoria.web.DeviceConnection;
import calnoria.web.LoginFailedException;

import com.lorvarel.easyubntlite55.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects to a device and logs in, then opens the device menu. Run as execute(host, Integer
 * port, Boolean https, user, password); the context field must be set first.
 */
public final class LoginTask extends AsyncTask<Object, Void, Exception> {
	/**
	 * Used for the dialog, the connection and the next screen, so it must stay valid for the whole
	 * run.
	 */
	Context context;
	private ProgressDialogHelper progress;

	@Override
	protected final void onPreExecute() {
		progress = new ProgressDialogHelper(context, R.string.info_please_wait, this).show();
	}

	@Override
	protected final Exception doInBackground(Object... params) {
		try {
			DeviceConnection.connect((String) params[0], ((Integer) params[1]).intValue(), ((Boolean) params[2]).booleanValue(), (String) params[3], (String) params[4], context);
			DeviceClient device = DeviceConnection.currentDevice();
			device.refresh();
			// The firmware family is the version up to the first dot, e.g. "XM" of "XM.v5.5.4".
			try {
				DeviceClient.firmwareFamily = new JSONObject(device.fetchPage("status.cgi")).getJSONObject("host").getString("fwversion").split("\\.")[0];
			} catch (JSONException e) {
				// A page that is not valid JSON or lacks host.fwversion leaves the family null
				// instead of failing the login.
				DeviceClient.firmwareFamily = null;
			}
			// A read-only account may not read the config; it may not change anything either.
			DeviceClient.readOnlyAccount = Boolean.valueOf(!device.canReadConfig());
			RadioChannelOptions.reloadRadio();
			return null;
		} catch (Exception e) {
			// Any failure, including one from the first connect, is handed to onPostExecute as the
			// result.
			return e;
		}
	}

	@Override
	protected final void onPostExecute(Exception result) {
		try {
			// Dismissed before the cancel check so a cancelled task never leaves the dialog up.
			progress.dismiss();
			if (isCancelled())
				return;
			if (result == null) {
				context.startActivity(new Intent(context, MainScreen.class));
			} else if (result instanceof LoginFailedException) {
				AppUtils.showErrorMessageId(context, R.string.error_login_bad_credentials);
			} else {
				result.printStackTrace();
				AppUtils.showException(context, result);
			}
		} catch (WindowManager.BadTokenException e) {
			// screen gone
		}
	}
}
