/*
 * A DoneCallback for the no-voice choice: it toasts that tones will be used, then reruns the
 * helper's init with the helper's own activity and sampleRatio.
 */
package com.lorvarel.easyubnt;

import com.lorvarel.easyubntlite55.R;

/**
 * Declines voice from the missing-check dialog; init switches to tones.
 */
final class NoTtsCheckToneFallbackAction implements DoneCallback {
	private TtsAudioHelper owner;

	NoTtsCheckToneFallbackAction(TtsAudioHelper helper) {
		this.owner = helper;
	}

	@Override
	public final void execute() {
		AppUtils.showToast(owner.activity, R.string.info_using_tone_generator);
		
		owner.init(owner.activity, owner.sampleRatio);
	}

}
