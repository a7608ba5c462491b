package com.lorvarel.easyubnt;

final class StatusTickRunnable implements Runnable {
		
	private StatusScreen screen; 

	StatusTickRunnable(StatusScreen screen) {
		this.screen = screen; 
	}
		
	@Override
	public final void run() {

		// Plays lastCount only on tab 1 while refreshCountdown is positive; each play uses one.
		if (this.screen.lastCount != null && this.screen.lastCount != 0) {
			if (this.screen.refreshCountdown > 0) {
				if (this.screen.tabHost.getCurrentTab() == 1) {
					this.screen.sampler.playSignal(this.screen.lastCount); 
					this.screen.refreshCountdown --; 
				}	
			}

		}
	}
}
