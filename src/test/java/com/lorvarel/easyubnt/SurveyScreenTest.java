package com.lorvarel.easyubnt;

import static com.lorvarel.easyubnt.StatusScreenTest.login;
import static com.lorvarel.easyubnt.StatusScreenTest.open;
import static com.lorvarel.easyubnt.StatusScreenTest.text;
import static com.lorvarel.easyubnt.StatusScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import calnoria.web.SurveyAp;

import com.lorvarel.easyubntlite55.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Issue 5 jobs 2 and 3: the site survey list with its export, and the detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StatusScreenTest.OutputRate.class)
public class SurveyScreenTest {

	@After
	public void stop() {
		new StatusScreenTest().stopDevice();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Saves the report chosen in the export dialog and returns the file. */
	private static String export(SiteSurveyScreen survey, int choice) throws Exception {
		survey.btnClickStop(null);
		shadowOf(dialog()).clickOnItem(choice);
		String name = ((EditText) shadowOf(dialog()).getView()).getText().toString();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File saved = new File(StoragePaths.appDirectory(survey) + name);
		waitFor(2000, saved::exists);
		return new String(Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void surveyListsFiltersStopsExportsAndEndsInLiteMode() throws Exception {
		MainScreen main = login();
		main.sitesurvey(null);
		SiteSurveyScreen survey = open(main, SiteSurveyScreen.class);
		waitFor(5000, () -> survey.adapter.getCount() == 6);
		assertNull(survey.adapter.getVisibleItem(0).ssid);
		assertEquals(2437, survey.adapter.getVisibleItem(0).signal);
		assertEquals("far-ap", survey.adapter.getVisibleItem(1).bssid);
		assertFalse(ShadowLog.getLogsForTag("TONE").isEmpty());
		((EditText) survey.findViewById(R.id.filter_site_survey)).setText("OPEN");
		assertEquals(4, survey.adapter.getCount());
		((EditText) survey.findViewById(R.id.filter_site_survey)).setText("");

		survey.btnClickStop(null);
		assertEquals(survey.getString(R.string.button_export), text(survey, R.id.survey_button));
		assertTrue(export(survey, 1).startsWith("MAC,SSID,SIGNAL,BESTSIGNAL,NOISE,FREQUENCY,CHANNEL,MTIKNAME,MODE,ENCRYPTION\n00:27:22:BB:00:03,far-ap,"));
		assertTrue(export(survey, 2).contains("<td>neighbour-ap</td>"));
		survey.btnClickStop(null);
		shadowOf(dialog()).clickOnItem(0);
		Intent mail = shadowOf(survey).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(",-95,5180,36,neighbour,11naht40plus,WPA2-PSK\n"));

		main.sitesurvey(null);
		SiteSurveyScreen lite = open(main, SiteSurveyScreen.class);
		waitFor(20000, () -> dialog().isShowing() && lite.getString(R.string.demo_site_survey_time_limit).equals(shadowOf(dialog()).getMessage().toString()));
		assertEquals(lite.getString(R.string.button_export), text(lite, R.id.survey_button));
	}

	@Test
	public void detailFollowsTheAccessPointAndConnectOpensSetup() throws Exception {
		MainScreen main = login();
		main.sitesurvey(null);
		SiteSurveyScreen survey = open(main, SiteSurveyScreen.class);
		waitFor(5000, () -> survey.adapter.getCount() == 6);
		int position = 0;
		while (!"neighbour-ap".equals(survey.adapter.getVisibleItem(position).bssid)) position++;
		survey.getListView().performItemClick(null, position, 0);
		SiteSurveyDetailScreen detail = open(survey, SiteSurveyDetailScreen.class);
		assertEquals("neighbour-ap", text(detail, R.id.status_ssid));
		String first = text(detail, R.id.status_signal);
		waitFor(8000, () -> !text(detail, R.id.status_signal).equals(first));
		assertEquals("-95", text(detail, R.id.status_noise));
		assertTrue(Integer.parseInt(text(detail, R.id.status_bestsignal)) >= Integer.parseInt(text(detail, R.id.status_signal)));
		detail.btnConnect(null);
		Intent setup = shadowOf(detail).getNextStartedActivity();
		assertEquals("neighbour-ap", setup.getStringExtra("ssid"));
		assertEquals(SecurityType.WPA2PSK.name(), setup.getStringExtra("enctype"));
	}
}
