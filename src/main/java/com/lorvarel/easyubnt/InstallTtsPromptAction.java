/*
 * Completion callback for the speech support prompt: it tries to open the text-to-speech data
 * installer and turns voice output off in the owning helper.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.lorvarel.easyubntlite55.R;

final class InstallTtsPromptAction implements DoneCallback {
	private TtsAudioHelper owner;
	private Activity activity;
	
	InstallTtsPromptAction(TtsAudioHelper helper, Activity activity) {
		this.owner = helper;
		this.activity = activity;
	}

	@Override
	public final void execute() {
		Intent installIntent = new Intent();
		installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		
		try{
			activity.startActivity(installIntent);
		}catch(ActivityNotFoundException e){
			AppUtils.showToast(owner.activity, R.string.please_install_text_to_speech_support_into_your_device);
		}
		
		// Cleared whether or not the installer opened; in playSignal a false value during a
		// pending check starts the check again.
		owner.useVoice = false;
	}

}
