/*
 * Completes TextToSpeech setup for TtsAudioHelper. On success it uses the device locale if the
 * engine supports it, otherwise US English if that is supported, otherwise the engine default. It
 * then marks the helper ready so that playSignal can speak. On error it shows a toast and switches
 * the helper to tones through init.
 */
package com.lorvarel.easyubnt;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.lorvarel.easyubntlite55.R;

import java.util.Locale;

final class TtsInitListener implements
		TextToSpeech.OnInitListener {
	private TtsAudioHelper owner;
	
	TtsInitListener(TtsAudioHelper tts) {
		this.owner = tts;
	}

	@Override
	public final void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
        // status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
			int result = owner.tts.isLanguageAvailable(Locale.getDefault());
			// Support at language level or at country level both count as usable.
			if(result == TextToSpeech.LANG_AVAILABLE || 
					result == TextToSpeech.LANG_COUNTRY_AVAILABLE){
				
				Log.v("TTS", "Setting local language");
				
				// Set the engine locale
				owner.tts.setLanguage(Locale.getDefault());

			}else if(owner.tts.isLanguageAvailable(Locale.US) == TextToSpeech.LANG_AVAILABLE || 
					owner.tts.isLanguageAvailable(Locale.US) == TextToSpeech.LANG_COUNTRY_AVAILABLE ){
				// Set the engine locale
				owner.tts.setLanguage(Locale.US);
				
				Log.v("TTS", "Setting TTS language US");
			}
            
            // Initialization succeeded.
            owner.ttsReady = true;
        }else if (status == TextToSpeech.ERROR) {
        	// The helper's activity and sampleRatio are reused, so tones keep the same length as
        	// before.
        	AppUtils.showToast(owner.activity, R.string.error_voice_signal_failed);
        	
        	// fall back to tone generator signal
        	owner.init(owner.activity, owner.sampleRatio);
        }
	}
	
}
