/*
 * Background task that reboots the current device connection. onPreExecute cancels any firmware
 * upgrade and shows a progress dialog. doInBackground returns the reboot's exception, or null on
 * success. onPostExecute dismisses the dialog, then reports a failure in a dialog or a success in
 * a toast.
 */
package com.lorvarel.easyubnt;

import android.os.AsyncTask;
import android.view.WindowManager;

import calnoria.web.DeviceConnection;

import com.lorvarel.easyubntlite55.R;

public final class RebootTask extends AsyncTask {
	private MainScreen screen;
	private ProgressDialogHelper progress;

	public RebootTask(MainScreen mainScreen) {
		screen = mainScreen;
	}

	/**
	 * Call reboot
	 */
	private Exception reboot() {
		try {
			DeviceConnection.currentDevice().reboot();
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return reboot();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Exception error = (Exception)result;

		try {
			// Dismissed before the finishing check so that the dialog goes away even when nothing
			// else is shown.
			progress.dismiss();

			if (isCancelled() || screen.isFinishing())
				return;

			if (error != null)
				AppUtils.showExceptionDialog(screen, error, new EmptyConfirmListener(this));
			else
				AppUtils.showToastMessage(screen, screen.getString(R.string.info_reboot_successful));
		} catch (WindowManager.BadTokenException e) {
			// Screen gone
			return;
		}
	}

	@Override
	protected final void onPreExecute() {
		MainScreen.cancelFirmwareUpgrade();
		progress = new ProgressDialogHelper(screen, R.string.info_please_wait, this).show();
	}
}
