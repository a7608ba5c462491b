package com.lorvarel.easyubnt;

final class StatusTickRunnable implements Runnable {
		
	private StatusScreen screen; 

	StatusTickRunnable(StatusScreen screen) {
		this.screen = screen; 
	}
		
	@Override
	public final void run() {

		// Plays lastSignal only on tab 1 while playsLeft is positive; each play uses one.
		if (this.screen.lastSignal != null && this.screen.lastSignal != 0) {
			if (this.screen.playsLeft > 0) {
				if (this.screen.tabHost.getCurrentTab() == 1) {
					this.screen.audioHelper.playSignal(this.screen.lastSignal); 
					this.screen.playsLeft --; 
				}	
			}

		}
	}
}
