/*
 * Callback that finishes the activation task's screen when its done signal fires.
 */
package com.lorvarel.easyubnt;

final class ActivationFinishCallback implements DoneCallback {
	
	private LicenseActivationTask task;
	
	ActivationFinishCallback(LicenseActivationTask task) {
		this.task = task;
	}

	@Override
	public final void execute() {
		task.activity.finish();
	}

}
