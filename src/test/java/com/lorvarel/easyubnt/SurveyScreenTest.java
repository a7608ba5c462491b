/*
 * Drives the site survey: the list of the device's six networks, its text filter, and stopping the
 * scan. It then exports as CSV, HTML or mail, checks the lite-mode time limit, and opens the
 * detail screen, whose connect button starts the install wizard with the chosen network. The
 * helpers hide the dialog sequence: survey waits for all six rows, and export runs the export
 * dialog and reads back the saved file.
 */
package com.lorvarel.easyubnt;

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

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The site survey list with its export, the detail screen, its connect to the wizard. */
public class SurveyScreenTest extends DeviceTestSupport {

	/** Saves the report chosen in the export dialog and returns the file. */
	private static String export(SiteSurveyScreen survey, int choice) throws Exception {
		// Once the scan is stopped, the same button opens the export choices, so this helper only
		// works after the first stop.
		survey.btnClickStop(null);
		shadowOf(alert()).clickOnItem(choice);
		String name = ((EditText) shadowOf(alert()).getView()).getText().toString();
		press(AlertDialog.BUTTON_POSITIVE);
		// The file name is whatever the name dialog prefilled. The file may appear after the
		// dialog closes, hence the wait for it to exist.
		File saved = new File(StoragePaths.appDirectory(survey) + name);
		waitUntil(saved::exists);
		return new String(Files.readAllBytes(saved.toPath()));
	}

	/** The survey main opens, with the stand-in's six networks listed. */
	private static SiteSurveyScreen survey(MainScreen main) {
		main.sitesurvey(null);
		SiteSurveyScreen survey = next(main, SiteSurveyScreen.class);
		waitUntil(() -> survey.adapter.getCount() == 6);
		return survey;
	}

	@Test
	public void surveyListsFiltersStopsExportsAndEndsInLiteMode() throws Exception {
		MainScreen main = login(device("--discovery-port", "0"), "ubnt", "ubnt");
		SiteSurveyScreen survey = survey(main);
		assertNull(survey.adapter.getVisibleItem(0).mac);
		assertEquals(2437, survey.adapter.getVisibleItem(0).frequencyMhz);
		assertEquals("far-ap", survey.adapter.getVisibleItem(1).essid);
		SurveyAp far = survey.adapter.getVisibleItem(1), near = survey.adapter.getVisibleItem(3);
		assertEquals(-Integer.signum(far.compareTo(near)), Integer.signum(near.compareTo(far)));
		assertFalse(ShadowLog.getLogsForTag("TONE").isEmpty());
		((EditText) survey.findViewById(R.id.filter_site_survey)).setText("OPEN");
		// The filter text OPEN leaves four of the six networks visible, and the filter is cleared
		// again before the exports.
		assertEquals(4, survey.adapter.getCount());
		((EditText) survey.findViewById(R.id.filter_site_survey)).setText("");

		survey.btnClickStop(null);
		assertEquals(survey.getString(R.string.button_export), text(survey, R.id.survey_button));
		// Choice 1 writes CSV with a fixed header and far-ap on the first data line; choice 2
		// writes an HTML table.
		assertTrue(export(survey, 1).startsWith("MAC,SSID,SIGNAL,BESTSIGNAL,NOISE,FREQUENCY,CHANNEL,MTIKNAME,MODE,ENCRYPTION\n00:27:22:BB:00:03,far-ap,"));
		assertTrue(export(survey, 2).contains("<td>neighbour-ap</td>"));
		survey.btnClickStop(null);
		// Choice 0 sends the CSV text through a chooser, whose wrapped mail intent carries the
		// rows in EXTRA_TEXT.
		shadowOf(alert()).clickOnItem(0);
		Intent mail = shadowOf(survey).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(",-95,5180,36,neighbour,11naht40plus,WPA2-PSK\n"));

		// A second survey waits for the lite time-limit alert, after which the button reads
		// export.
		main.sitesurvey(null);
		SiteSurveyScreen lite = next(main, SiteSurveyScreen.class);
		waitForAlert(lite.getString(R.string.demo_site_survey_time_limit));
		assertEquals(lite.getString(R.string.button_export), text(lite, R.id.survey_button));
	}

	@Test
	public void detailFollowsTheAccessPointAndConnectOpensTheWizardWithIt() throws Exception {
		SiteSurveyScreen survey = survey(login(device("--discovery-port", "0"), "ubnt", "ubnt"));
		int position = 0;
		while (!"neighbour-ap".equals(survey.adapter.getVisibleItem(position).essid)) position++;
		survey.getListView().performItemClick(null, position, 0);
		SiteSurveyDetailScreen detail = next(survey, SiteSurveyDetailScreen.class);
		assertEquals("neighbour-ap", text(detail, R.id.status_ssid));
		String first = text(detail, R.id.status_signal);
		// The detail screen keeps polling the access point, so the signal must change from its
		// first value.
		waitUntil(() -> !text(detail, R.id.status_signal).equals(first));
		assertEquals("-95", text(detail, R.id.status_noise));
		assertTrue(Integer.parseInt(text(detail, R.id.status_bestsignal)) >= Integer.parseInt(text(detail, R.id.status_signal)));
		detail.btnConnect(null);
		InstallActivity wizard = openWizard(detail);
		assertEquals("neighbour-ap", text(wizard, R.id.ssidText));
		assertEquals("WPA2 (AES)", selected(wizard, R.id.securitySpinner));
		assertEquals("Station", selected(wizard, R.id.wirelessModeSpinner));
		// Connecting carries the selected network into the wizard's fields and closes the survey
		// list.
		assertTrue(survey.isFinishing());
	}
}
