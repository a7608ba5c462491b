/*
 * Checks how the status screen's signal tab makes sound: tones by default, spoken values when the
 * voiceSignal preference is on, and tones again when the speech check cannot run. Robolectric's
 * checkActivities switch decides whether the speech-data check intent can resolve. The shadow
 * TextToSpeech instance is then initialised by hand.
 */
package com.lorvarel.easyubnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.lorvarel.easyubntlite55.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The signal speaker plays tones, speaks with voiceSignal, and falls back without an engine. */
public class SpeakerTest extends DeviceTestSupport {

	/**
	 * Every TONE log so far must lie between (-67+95)*50+100 = 1500 and (-57+95)*50+100 = 2000,
	 * covering signals -67 to -57; for example, -60 gives 35*50+100 = 1850. The method returns
	 * true once any tone is logged, so waitUntil keeps polling until the first tone.
	 */
	private static boolean toneFollowsSignal() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TONE")) {
			int tone = (int) Double.parseDouble(item.msg.replace("Playing tone: ", ""));
			assertTrue(tone >= (-67 + 95) * 50 + 100 && tone <= (-57 + 95) * 50 + 100);
		}
		return !ShadowLog.getLogsForTag("TONE").isEmpty();
	}

	@Test
	public void speakerPlaysTonesOrSpeaksAndFallsBackToTonesWithoutSpeech() throws Exception {
		MainScreen main = login(device("--discovery-port", "0"), "ubnt", "ubnt");
		main.status(null);
		StatusScreen status = next(main, StatusScreen.class);
		status.getTabHost().setCurrentTab(1);
		waitUntil(SpeakerTest::toneFollowsSignal);
		status.changeSpeaker(null);
		assertEquals("Off", text(status, R.id.btnSpeaker));
		status.changeSpeaker(null);

		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("voiceSignal", true).commit();
		// With activity checking on, the speech-data check cannot start, so the screen asks about
		// speech support, and the negative answer falls back to the tone generator.
		shadowOf(main.getApplication()).checkActivities(true);
		main.status(null);
		next(main, StatusScreen.class);
		assertEquals(main.getString(R.string.dialog_speech_support), message());
		press(AlertDialog.BUTTON_NEGATIVE);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.info_using_tone_generator), ShadowToast.getTextOfLatestToast());

		shadowOf(main.getApplication()).checkActivities(false);
		main.status(null);
		StatusScreen voice = next(main, StatusScreen.class);
		Intent check = shadowOf((Activity) voice).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf((Activity) voice).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		assertEquals(main.getString(R.string.dialog_speech_support), message());
		shadowOf((Activity) voice).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		voice.getTabHost().setCurrentTab(1);
		// The spoken values must fall between 57 and 67, the same range as the tone check without
		// the minus sign.
		waitUntil(() -> String.valueOf(shadowOf(engine).getLastSpokenText()).matches("5[7-9]|6[0-7]"));
	}
}
