/*
 * Support menu activity whose public methods take a View, the signature used for layout click
 * handlers. They cover activation, translation credits, contact and bug-report email, a social
 * page, store links and rating. contactUs, otherApps and sendBugReport catch
 * ActivityNotFoundException and show a toast instead. The activation button is hidden when
 * FeatureFlags.enabled is false.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorvarel.easyubntlite55.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SupportScreen extends Activity {

	public void activateFull(View v) {
		// Hands activation-code entry to LicenseChecker, with this activity as the context.
		LicenseChecker.promptActivationCode(SupportScreen.this);
	}

	public void bigThanks(View view) {
		// Shows the translation credits; the positive button runs TranslateEmailListener, and the
		// negative button has no listener and only closes the dialog.
		new AlertDialog.Builder(this)
	    .setIcon(R.drawable.infodialog)
	    .setTitle(R.string.translation)
	    .setMessage("Italian: Marco Bianchi\nPolish: Jan Kowalski\nPortuguese(Brazil): Joao Silva\nSpanish: Carlos Garcia\nRussian: Ivan Petrov\nChinese: Li Wei\nTurkish: Ahmet Yilmaz\n\nDo you want to translate EasyUbnt to more languages? Let us know.")
	    .setPositiveButton(R.string.i_want_to_translate, new TranslateEmailListener(this))
	    .setNegativeButton(R.string.button_continue, null)
	    .show();
	}

	public void contactUs(View view) {
		// Sends a mail to the support address with the contact subject; the chooser lets the user
		// pick the mail app.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@sampleapp.example" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_title_contact));
		try {
		    startActivity(Intent.createChooser(emailIntent, "Email:"));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, R.string.error_email_app_not_installed, Toast.LENGTH_SHORT).show();
		}
	}

	public void facebookLike(View view) {
		String facebookUrl = "http://m.facebook.com/" + "sampleapp";
		// Opens the page in whatever app handles web links.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support_menu);
		getIntent().getExtras();
		// Without the feature flag, the activation entry point is removed from the layout with
		// GONE rather than only disabled.
		if(!FeatureFlags.enabled) {
			((Button) findViewById(R.id.activateButton)).setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
    public void onStop() {
      super.onStop();
      com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }

	public void otherApps(View view) {
		try {
			// Searches the store for the publisher's apps; the market scheme needs a store app to
			// resolve, hence the catch.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:SamplePublisher")));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "No app store is installed", Toast.LENGTH_SHORT).show();
		}
	}

	public void rateGooglePlay(View view) {
		// Rating is handled by RateScreen, opened as a separate activity.
		startActivity(new Intent(this, RateScreen.class));
	}

	/**
	 * Mails the last 500 log lines (-d dumps and exits, -v time adds timestamps) with device
	 * details. An IOException drops the whole report and shows a toast. The log process ends either way.
	 */
	public void sendBugReport(View view) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("logcat -d -t500 -v time");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuilder log = new StringBuilder();
			String line;
			// readLine strips line endings, so each line gets its newline back before being
			// appended.
			while ((line = bufferedReader.readLine()) != null) {
				log.append(line);
				log.append("\n");
			}

			// Flag 0 asks for no extra package data; only versionCode is used, in the subject. If
			// this lookup fails, the stack trace is printed and no mail is sent.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

			StringBuilder report = new StringBuilder();

			report.append("Full details of the issue, giving as much detail as possible. This must include steps to Reproduce(minimized, easy-to-follow steps that will trigger the described problem)\n");
			report.append("=======================\n\n\n");
			// Device fields are read inside their own try, so a failure there drops only the
			// device lines and not the report.
			try {
				report.append("\nDevice manufacturer:").append(Build.MANUFACTURER).append("\nDevice model:").append(Build.MODEL).append("\nDevice version:").append(Build.VERSION.RELEASE);
			} catch (Exception e) {
			}
			report.append("\n=======================\n");
			report.append("\n\nApplication log\n");
			report.append("=======================\n");
			report.append(log.toString());

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@sampleapp.example" });
			// For example, versionCode 42 gives the subject "Debug data for version 42".
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Debug data for version " + String.valueOf(info.versionCode));
			emailIntent.putExtra(Intent.EXTRA_TEXT, report.toString());
			try {
				startActivity(Intent.createChooser(emailIntent, "Email:"));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "Email app or account is not installed", Toast.LENGTH_LONG).show();
			}
		} catch (IOException e) {
			Toast.makeText(this, "The log could not be read", Toast.LENGTH_LONG).show();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (process != null) process.destroy();
		}
	}
}
