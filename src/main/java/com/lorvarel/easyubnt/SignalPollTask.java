package com.lorvarel.easyubnt;

/**
 * Replays lastSignal while refreshCount is above 0, taking one per run. A null or 0 signal skips
 * the run without using a count.
 */
final class SignalPollTask implements Runnable {

	private SiteSurveyDetailScreen owner;

	SignalPollTask(SiteSurveyDetailScreen siteSurveyDetailScreen) {
		this.owner = siteSurveyDetailScreen;
	}

	@Override
	public final void run() {
		if(owner.lastSignal != null && owner.lastSignal != 0 &&
				owner.refreshCount > 0){
			owner.signalAudio.playSignal(owner.lastSignal);
			owner.refreshCount--;
		}
		
	}

}
