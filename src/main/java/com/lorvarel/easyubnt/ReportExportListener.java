/*
 * Handles the choice made in the report export dialog by index. Index 0 emails a CSV report
 * through a chooser, index 1 saves a CSV file, and any other index saves an HTML file. The save
 * branches ask for a file name in a text input dialog, and SaveReportFileCallback writes the
 * report when the name is confirmed.
 */
package com.lorvarel.easyubnt;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.lorvarel.easyubntlite55.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import calnoria.web.DeviceConnection;

final class ReportExportListener implements DialogInterface.OnClickListener {
    final SiteSurveyScreen screen;

    ReportExportListener(SiteSurveyScreen owner) {
        this.screen = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // The recipient is taken from the defaultEmail preference, or an empty string when it
            // is not set.
            Intent email = new Intent("android.intent.action.SEND");
            email.setType("plain/text");
            email.putExtra("android.intent.extra.EMAIL", new String[]{this.screen.prefs.getString("defaultEmail", "")});
            email.putExtra("android.intent.extra.SUBJECT", "Site Survey Report");
            email.putExtra("android.intent.extra.TEXT", SiteSurveyScreen.buildCsvReport(this.screen));
            try {
                this.screen.startActivity(Intent.createChooser(email, "Email:"));
                return;
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.screen, R.string.error_email_app_not_installed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String extension;
        String report;
        // Any index other than 0 or 1 falls to the HTML branch; for example, 2 gives the extension
        // htm.
        if (which == 1) {
            extension = "csv";
            // The report is built at click time, so the saved file holds the survey as it was when
            // the option was picked, not when the name is confirmed.
            report = SiteSurveyScreen.buildCsvReport(this.screen);
        } else {
            extension = "htm";
            report = SiteSurveyScreen.buildHtmlReport(this.screen);
        }
        // Suggested name is survey_<device address>_<yy-MM-dd_HH-mm>.<extension>, editable by the
        // user.
        AppUtils.showTextInputDialog(this.screen, R.string.dialog_choose_filename, "survey_" + DeviceConnection.address.getHostAddress().toString() + "_" + new SimpleDateFormat("yy-MM-dd_HH-mm").format(new Date()) + "." + extension, new SaveReportFileCallback(this, report));
    }
}
