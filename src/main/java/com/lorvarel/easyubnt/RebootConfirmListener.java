/*
 * Confirmation callback that starts a new RebootTask for the main screen.
 */
package com.lorvarel.easyubnt;

final class RebootConfirmListener implements DoneCallback {

	private MainScreen screen;
	
	RebootConfirmListener(MainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void execute() {
		new RebootTask(screen).execute();
	}

}
