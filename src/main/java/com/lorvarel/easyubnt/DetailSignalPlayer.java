/*
 * Each run reads the owner's lastSignal and playsLeft and decrements the shared counter, so the
 * owner controls how many replays happen by setting playsLeft.
 */
package com.lorvarel.easyubnt;

/**
 * Replays lastSignal while playsLeft is above 0, taking one per run. A null or 0 signal skips
 * the run without using a count.
 */
final class DetailSignalPlayer implements Runnable {

	private SiteSurveyDetailScreen owner;

	DetailSignalPlayer(SiteSurveyDetailScreen siteSurveyDetailScreen) {
		this.owner = siteSurveyDetailScreen;
	}

	@Override
	public final void run() {
		if(owner.lastSignal != null && owner.lastSignal != 0 &&
				owner.playsLeft > 0){
			owner.audioHelper.playSignal(owner.lastSignal);
			owner.playsLeft--;
		}
		
	}

}
