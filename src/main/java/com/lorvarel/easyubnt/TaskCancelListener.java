/*
 * Cancels the activation task when its progress dialog is cancelled, without interrupting a
 * running background thread.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
	
	private LicenseActivationTask task;
	
	TaskCancelListener(LicenseActivationTask task){
		this.task= task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {		
		task.cancel(false);	
	}
}
