/*
 * Turns signal readings into sound, either as spoken numbers through TextToSpeech or as generated
 * sine tones through AudioTrack. The two-argument constructor follows the voiceSignal preference
 * and starts a speech data check, whose result arrives through onTtsCheckResult. The
 * three-argument constructor goes straight to tone setup. init fixes the sample rate and tone
 * length and clears the pending check, after which playSignal plays tones; while the check is
 * pending, playSignal speaks only once TtsInitListener has marked the engine ready. The dialog
 * actions and TtsInitListener write useVoice and ttsReady directly, and read activity and
 * sampleRatio.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.lorvarel.easyubntlite55.R;

public final class TtsAudioHelper {
	
	/**
	 * True while voice output is wanted; the install actions clear it.
	 */
	boolean useVoice;
	/**
	 * Created only after a data check passes; it stays null in tone-only setup.
	 */
	TextToSpeech tts;
	Activity activity;
	/**
	 * Set by TtsInitListener once the engine is up; before that, a pending voice check stays
	 * silent.
	 */
	boolean ttsReady = false;
	/**
	 * Copy of the most recent tone buffer, replaced on each playTone call.
	 */
	private byte[] lastToneData = new byte[0];
	/**
	 * Track for the last tone; each playTone call releases it and builds a new one.
	 */
	private AudioTrack audioTrack;
	/**
	 * Output rate in Hz, set only by init.
	 */
	private int sampleRate;
	/**
	 * Samples per tone, equal to sampleRate times sampleRatio, so 0.2 gives a fifth of a second.
	 */
	private int frameCount;	
	/**
	 * True from checkTtsData until init; while it is true, playSignal takes the speech path
	 * instead of tones.
	 */
	private boolean ttsCheckPending;
	/**
	 * Makes each speech support dialog appear at most once per helper.
	 */
	private boolean speechCheckAllowed;
	/**
	 * Tone length as a fraction of one second; both constructors set it to 0.2.
	 */
	double sampleRatio;
	
	/**
	 * With voiceSignal on, this starts the speech check and leaves tone setup to a later init
	 * call; otherwise it sets up tones at once.
	 */
	public TtsAudioHelper(Activity activity, double ratio) {
		Preferences prefs = new Preferences(activity);
		sampleRatio = 0.2;
		
		this.activity = activity;
		speechCheckAllowed = true;
		
		if(prefs.getBoolean("voiceSignal", false)){
			useVoice = true;
			checkTtsData(activity);
		}else{
			this.init(activity, 0.2);
		}
	}

	/**
	 * Tone-only variant: after init clears the pending check, playSignal always plays tones.
	 */
	public TtsAudioHelper(Activity activity, double ratio, boolean splashScreen) {
		Preferences prefs = new Preferences(activity);
		sampleRatio = 0.2;
		
		this.activity = activity;
		speechCheckAllowed = true;
		
		// the preference is read but not used here: this helper always plays tones
		prefs.getBoolean("voiceSignal", false);
		this.init(activity, 0.2);
	}

	/**
	 * Launches the system check activity with request code 0, the only code that onTtsCheckResult
	 * acts on.
	 */
	private void checkTtsData(Activity activity) {
		
		ttsCheckPending = true;
		
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		
		try{
			activity.startActivityForResult(checkIntent, 0);
		}catch(ActivityNotFoundException e){
			// With no checker available, asks whether to install speech support or use tones, and
			// blocks the later missing-data dialog.
			AppUtils.showMessageConfirmDialog(this.activity, R.string.dialog_title_speech_support, activity.getString(R.string.dialog_speech_support), new InstallTtsPromptAction(this, activity), new NoTtsCheckToneFallbackAction(this));
			speechCheckAllowed = false;
		}
		
	}
    
    /**
     * In tone-only setup tts is null, so tts.stop throws after the track has already been
     * released, and the exception is ignored.
     */
    final void release() {
        try {
			if (audioTrack != null) audioTrack.release();
			tts.stop();
			tts.shutdown();
			} catch (Exception e) {
			}
    }
    
    /**
     * Builds one tone of frameCount 16-bit mono samples at the given frequency in Hz, with linear
     * fades over the first and last fifteenth, then plays it.
     */
    public final void playTone(double tone) {
        int i = 0;

        double multiplier;
        short sample;
        byte[] generatedSnd = new byte[2 * frameCount];
        double[] sineValues = new double[frameCount];
        // Phase step per sample: with sampleRate 48000 and tone 1000 there are 48 samples per
        // cycle, so step = 2π/48.
        double step = Math.PI * 2 / (sampleRate / tone);
        // Fill out the array
        for (i = 0; i < frameCount; ++i) {
            sineValues[i] = Math.sin(step * i);
        }
        // With frameCount 9600, each ramp is 640 samples long.
        int rampTime = frameCount / 15;
        // Fade in / out
        int location = 0;
        for (i = 0; i < rampTime; ++i) {
            multiplier = i;
            sample = (short) (sineValues[i] * Short.MAX_VALUE * multiplier / rampTime);

            // Each sample is stored low byte first, then high byte.
            generatedSnd[location++] = (byte) (sample & 0x00ff);
            generatedSnd[location++] = (byte) ((sample & 0xff00) >>> 8);
        }
        for (; i < frameCount - rampTime; ++i) {
            // This is the full volume part of the tone
            sample = (short) (sineValues[i] * Short.MAX_VALUE);

            generatedSnd[location++] = (byte) (sample & 0x00ff);
            generatedSnd[location++] = (byte) ((sample & 0xff00) >>> 8);
        }
        for (; i < frameCount; ++i) {
            // The multiplier counts down from rampTime to 1, so the last sample is 1/rampTime of
            // full scale.
            multiplier = frameCount - i;
            sample = (short) (sineValues[i] * Short.MAX_VALUE * multiplier / rampTime);

            generatedSnd[location++] = (byte) (sample & 0x00ff);
            generatedSnd[location++] = (byte) ((sample & 0xff00) >>> 8);
        }
        lastToneData = new byte[generatedSnd.length];
        for (int z = 0; z < generatedSnd.length; z++) {
            lastToneData[z] = generatedSnd[z];
        }

        Log.v("TONE", "Playing tone: " + String.valueOf(tone));
        // The previous track is released before it is replaced, so at most one track is held at a
        // time.
        if (audioTrack != null) {
            try {
                audioTrack.release();
            } catch (Exception e) {
                ;
            }
        }
        // The buffer size equals the tone's byte length, so a single write fills it.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, // Stream
                                                                // type
                sampleRate, // Sample rate
                AudioFormat.CHANNEL_OUT_MONO, // Channel config
                AudioFormat.ENCODING_PCM_16BIT, // Audio format
                frameCount * 2, // 2 bytes per
                                // sample
                AudioTrack.MODE_STREAM); // Stream mode

        // Start audio clip playing
        audioTrack.write(generatedSnd, 0, generatedSnd.length);
        // In stream mode, playback starts here from the data already written.
        audioTrack.play();
    }

    public final void playSignal(int signal) {
    	Log.v("SIGNAL", "Playing signal");
    	double tone;
    	// The spoken value is the negated level; for example, -70 is spoken as 70.
    	int ttsSignal = 0 - signal;
    	
    	if(ttsCheckPending){
    		
    		Log.v("EASYUBNT", "Checking voice state");
    		
    		// A call after the install choice finds useVoice false, sets it and starts the check
    		// again; other calls speak only once ttsReady is set.
    		if(useVoice){
    			Log.v("EASYUBNT", "Checking tts state");
    			if(ttsReady){
	            	
	            	Log.v("SPEAKING", String.valueOf(ttsSignal));
	            	
	            	 // QUEUE_FLUSH drops any earlier unspoken value, so only the latest reading is
	            	 // heard.
	            	 tts.speak(String.valueOf(ttsSignal), TextToSpeech.QUEUE_FLUSH, null);  	
	
    			}
            
    		}else{
    			useVoice = true;
    			checkTtsData(activity);
    		}
    		
    	}else{
	    	// the tone frequency rises linearly with the signal level
	    	tone = (signal + 95) * 50 + 100;
	    	// For example, -70 gives 25*50+100 = 1350 Hz, and -95 gives 100 Hz.
	    	playTone(tone);
    	}
        
    }
    
    /**
     * Acts only on request code 0, the code that checkTtsData uses.
     */
    protected final void onTtsCheckResult(int requestCode, int resultCode) {
    	if (requestCode == 0) {
		    if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
		        // data files for TTS are in place, initialize the TTS engine
		        tts = new TextToSpeech(activity, new TtsInitListener(this));
		    }
		    else {
		    	// missing data, install it, or fall back to tone generator signal
		    	if(speechCheckAllowed){
		    		AppUtils.showMessageConfirmDialog(activity, R.string.dialog_title_speech_support, activity.getString(R.string.dialog_speech_support), new InstallTtsDataAction(this, activity), new ToneFallbackAction(this));
					// Cleared so that a repeated failed check does not show the dialog again.
					speechCheckAllowed = false;
		    	}
				
		    }
    	}
    }
    
    /**
     * Both constructors, ToneFallbackAction and TtsInitListener call this; clearing
     * ttsCheckPending is what switches playSignal over to tones.
     */
    public final void init(Context activity, double sampleRatio){
        ttsCheckPending = false;
        if (Build.VERSION.SDK_INT >= 17) {
        	// Use the new SDK API
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            String rate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            // The property is a decimal string such as "48000".
            sampleRate = Integer.valueOf(rate);
        } else {
            // Fixed fallback rate on older devices
        	sampleRate = 8000;
        }
        // For example, 44100 * 0.2 gives 8820 frames, and the 8000 Hz fallback gives 1600.
        frameCount = (int) Math.round(sampleRate * sampleRatio);
    }
    
}
