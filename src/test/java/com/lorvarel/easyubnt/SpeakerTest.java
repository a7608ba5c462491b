package com.lorvarel.easyubnt;

import static com.lorvarel.easyubnt.StatusScreenTest.login;
import static com.lorvarel.easyubnt.StatusScreenTest.open;
import static com.lorvarel.easyubnt.StatusScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.lorvarel.easyubntlite55.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Issue 4 job 2: the signal speaker plays tones, speaks with voiceSignal, and falls back without an engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { StatusScreenTest.RealTabHost.class, StatusScreenTest.RealTabSpec.class, StatusScreenTest.RealTabActivity.class,
		StatusScreenTest.OutputRate.class })
public class SpeakerTest {

	@After
	public void stop() {
		new StatusScreenTest().stopDevice();
	}

	private static boolean toneFollowsSignal() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TONE")) {
			int tone = (int) Double.parseDouble(item.msg.replace("Playing tone: ", ""));
			assertTrue(tone >= (-67 + 95) * 50 + 100 && tone <= (-57 + 95) * 50 + 100);
		}
		return !ShadowLog.getLogsForTag("TONE").isEmpty();
	}

	@Test
	public void speakerPlaysTonesOrSpeaksAndFallsBackToTonesWithoutSpeech() throws Exception {
		MainScreen main = login();
		main.status(null);
		StatusScreen status = open(main, StatusScreen.class);
		status.getTabHost().setCurrentTab(1);
		waitFor(5000, SpeakerTest::toneFollowsSignal);
		status.changeSpeaker(null);
		assertEquals("Off", StatusScreenTest.text(status, R.id.btnSpeaker));
		status.changeSpeaker(null);

		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("voiceSignal", true).commit();
		shadowOf(main.getApplication()).checkActivities(true);
		main.status(null);
		StatusScreen noEngine = open(main, StatusScreen.class);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.dialog_speech_support), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(1000, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.info_using_tone_generator), ShadowToast.getTextOfLatestToast());

		shadowOf(main.getApplication()).checkActivities(false);
		main.status(null);
		StatusScreen voice = open(main, StatusScreen.class);
		Intent check = shadowOf((Activity) voice).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf((Activity) voice).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		assertEquals(main.getString(R.string.dialog_speech_support), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		shadowOf((Activity) voice).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		voice.getTabHost().setCurrentTab(1);
		waitFor(10000, () -> String.valueOf(shadowOf(engine).getLastSpokenText()).matches("5[7-9]|6[0-7]"));
	}
}
