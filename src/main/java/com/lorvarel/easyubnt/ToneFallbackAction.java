/*
 * Completion callback for declining speech data: it tells the user that tones will be used and
 * reruns the helper's init, which ends the pending speech check.
 */
package com.lorvarel.easyubnt;

import com.lorvarel.easyubntlite55.R;

final class ToneFallbackAction implements DoneCallback {
	private TtsAudioHelper ttsHelper;

	ToneFallbackAction(TtsAudioHelper ttsAudioHelper) {
		this.ttsHelper = ttsAudioHelper;
	}

	@Override
	public final void execute() {
		AppUtils.showToast(ttsHelper.activity, R.string.info_using_tone_generator);
		
		// The helper's own activity and sampleRatio are reused, so the tone length stays
		// unchanged.
		ttsHelper.init(ttsHelper.activity, ttsHelper.sampleRatio);
	}
	
}
