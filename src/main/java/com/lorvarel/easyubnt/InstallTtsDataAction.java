/*
 * Completion callback that opens the system text-to-speech data installer from the given context
 * and then turns voice output off in the owning helper.
 */
package com.lorvarel.easyubnt;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

final class InstallTtsDataAction implements DoneCallback {
	private TtsAudioHelper owner;
	private Context activity;
	
	InstallTtsDataAction(TtsAudioHelper helper, Context activity) {
		this.owner = helper;
		this.activity = activity;
	}

	@Override
	public final void execute() {
		Intent installIntent = new Intent();
		installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		activity.startActivity(installIntent);
		
		// With a check still pending, the next playSignal call sets useVoice again and repeats the
		// data check.
		owner.useVoice = false;
	}

}
