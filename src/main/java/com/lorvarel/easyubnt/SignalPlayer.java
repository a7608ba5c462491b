package com.lorvarel.easyubnt;

import android.util.Log;

final class SignalPlayer implements Runnable {

	private StationTunerScreen screen; 
	
	SignalPlayer(StationTunerScreen screen) {
		this.screen =screen; 
	}
	

	@Override
	public final void run() {
		// Plays the last non-zero signal only while plays are left; each play uses one, so
		// playback stops at zero.
		if (this.screen.lastSignal != null && this.screen.lastSignal != 0 && this.screen.playsLeft > 0) {
			Log.v("TONER", "Playing signal " + this.screen.lastSignal);
			try {
				this.screen.audioHelper.playSignal(this.screen.lastSignal);		
			} catch (Exception e) {
				e.printStackTrace();			
			}
			this.screen.playsLeft = this.screen.playsLeft - 1; 
		}
	}
	
}
