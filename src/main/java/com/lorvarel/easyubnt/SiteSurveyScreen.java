/*
 * Lists the access points found by a running survey, with a text filter, and lets the user stop
 * the survey and export the results. onResume starts a SurveyTask with the adapter and this
 * activity, and onPause cancels it. Once stopSurvey sets surveyStopped, no new task starts, and
 * the same button offers export targets handled by ReportExportListener. Both report builders read
 * the adapter's allItems, write a row for each entry that has a MAC, and write a null security as
 * Unknown. Tapping a row opens SiteSurveyDetailScreen with that access point's values.
 */
package com.lorvarel.easyubnt;

import calnoria.web.SurveyAp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvarel.easyubntlite55.R;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class SiteSurveyScreen extends ListActivity {
    SiteSurveyAdapter adapter;
    Preferences prefs;
    private SurveyTask surveyTask;
    /**
     * Once true, onResume no longer starts surveys and btnClickStop opens the export dialog
     * instead of stopping.
     */
    private boolean surveyStopped = false;

    // A CSV value holding a comma, quote or line break is quoted, with its quotes doubled
    private static String csvField(String value) {
        // (?s) lets . match line breaks, so a newline anywhere in the value still triggers
        // quoting. Example: a"b,c becomes "a""b,c". Null is returned as null, which StringBuilder
        // appends as the text null.
        return value != null && value.matches("(?s).*[,\"\r\n].*") ? "\"" + value.replace("\"", "\"\"") + "\"" : value;
    }

    // Builds a CSV export of the surveyed access points
    static String buildCsvReport(SiteSurveyScreen screen) {
        ArrayList items = screen.adapter.allItems;
        // Each row must follow this column order. Entries with a null mac are skipped, and a null
        // list gives the header only.
        StringBuilder builder = new StringBuilder("MAC,SSID,SIGNAL,BESTSIGNAL,NOISE,FREQUENCY,CHANNEL,MTIKNAME,MODE,ENCRYPTION\n");
        if (items != null) {
            for (SurveyAp ap : (ArrayList<SurveyAp>) items) {
                if (ap.mac != null) {
                    builder.append(ap.mac);
                    builder.append(",");
                    // Only essid and mtikName go through csvField. The other columns are appended
                    // as they are.
                    builder.append(csvField(ap.essid));
                    builder.append(",");
                    builder.append(ap.signalDbm);
                    builder.append(",");
                    builder.append(ap.bestSignal);
                    builder.append(",");
                    builder.append(ap.noise);
                    builder.append(",");
                    builder.append(ap.frequency);
                    builder.append(",");
                    builder.append(ap.channelNumber);
                    builder.append(",");
                    builder.append(csvField(ap.mtikName));
                    builder.append(",");
                    builder.append(ap.radioMode);
                    builder.append(",");
                    if (ap.security == null) {
                        builder.append("Unknown");
                    } else {
                        builder.append(ap.security.toString());
                    }
                    builder.append("\n");
                }
            }
        }
        return builder.toString();
    }

    static void appendToFile(SiteSurveyScreen screen, String content, String path) throws IOException {
        // The true flag opens the file in append mode, so each export to the same path adds to its
        // end instead of replacing it.
        FileWriter writer = new FileWriter(path, true);
        writer.write(content);
        writer.close();
    }

    // Builds an HTML table export of the surveyed access points
    static String buildHtmlReport(SiteSurveyScreen screen) {
        ArrayList items = screen.adapter.allItems;
        StringBuilder builder = new StringBuilder("<table><thead><td>MAC</td><td>SSID</td><td>SIGNAL</td><td>BESTSIGNAL</td><td>NOISE</td><td>FREQUENCY</td><td>CHANNEL</td><td>MTIKNAME</td><td>MODE</td><td>ENCRYPTION</td></thead>\n<tbody>\n");
        if (items != null) {
            for (SurveyAp ap : (ArrayList<SurveyAp>) items) {
                if (ap.mac != null) {
                    builder.append("<tr><td>");
                    // String.valueOf turns a null field into the text null before htmlEncode
                    // escapes characters such as < and &.
                    builder.append(TextUtils.htmlEncode(String.valueOf(ap.mac)));
                    builder.append("</td><td>");
                    builder.append(TextUtils.htmlEncode(String.valueOf(ap.essid)));
                    builder.append("</td><td>");
                    builder.append(TextUtils.htmlEncode(String.valueOf(ap.signalDbm)));
                    builder.append("</td><td>");
                    builder.append(TextUtils.htmlEncode(String.valueOf(ap.bestSignal)));
                    builder.append("</td><td>");
                    builder.append(TextUtils.htmlEncode(String.valueOf(ap.noise)));
                    builder.append("</td><td>");
                    builder.append(TextUtils.htmlEncode(String.valueOf(ap.frequency)));
                    builder.append("</td><td>");
                    builder.append(TextUtils.htmlEncode(String.valueOf(ap.channelNumber)));
                    builder.append("</td><td>");
                    builder.append(TextUtils.htmlEncode(String.valueOf(ap.mtikName)));
                    builder.append("</td><td>");
                    builder.append(TextUtils.htmlEncode(String.valueOf(ap.radioMode)));
                    builder.append("</td><td>");
                    if (ap.security == null) {
                        builder.append("Unknown");
                    } else {
                        builder.append(TextUtils.htmlEncode(ap.security.toString()));
                    }
                    builder.append("</td></tr>\n");
                }
            }
        }
        builder.append("</tbody></table>");
        return builder.toString();
    }

    /**
     * Needs surveyTask to be set, which onResume does while surveyStopped is false. cancel(false)
     * lets the current step finish before the task stops.
     */
    public final void stopSurvey() {
        surveyStopped = true;
        surveyTask.cancel(false);
        ((Button) findViewById(R.id.survey_button)).setText(R.string.button_export);
    }

    public void btnClickStop(View view) {
        if (!surveyStopped) {
            stopSurvey();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_title_export_destination);
            builder.setOnCancelListener(new NoopCancelListener(this));
            // Options come from the site_survey_export_options array. As a dialog click listener,
            // ReportExportListener receives the chosen item's index.
            builder.setItems(getResources().getStringArray(R.array.site_survey_export_options), new ReportExportListener(this));
            builder.show();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getExtras();

        prefs = new Preferences(this);
        adapter = new SiteSurveyAdapter(this, prefs);
        setListAdapter(adapter);
        getListView().setEmptyView(findViewById(android.R.id.empty));
        setContentView(R.layout.sitesurveylist);
        // When EasyUbnt.ENABLED is set, the first 16 characters of md5Hex of the first signing
        // certificate are compared with the first 16 characters of Codec.decode(bytes). If the
        // package has no signatures or they differ, a MediumRandomDelayFinisher thread is started.
        if (EasyUbnt.ENABLED)
            try {
                PackageManager packageManager = getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                byte bytes[] = {
                        113, -10, -67, 117, -83, -12, -21, 102, -9, -29,
                        -51, 95
                };
                if (packageInfo.signatures == null || !android.support.v4.b.a.md5Hex(packageInfo.signatures[0].toCharsString()).substring(0, 16).equals(Codec.decode(bytes).substring(0, 16)))
                    (new Thread(new MediumRandomDelayFinisher(this))).start();
            } catch (PackageManager.NameNotFoundException namenotfoundexception) {
                namenotfoundexception.printStackTrace();
            }
        // Uses the same action string as SiteSurveyDetailScreen and SiteSurveySetup.
        AppUtils.registerFinishOnBroadcast(this, "com.easyubnt.CLOSE_SITE_SURVEY");

        ((EditText) this.findViewById(R.id.filter_site_survey)).addTextChangedListener(new SearchTextWatcher(this));

    }

    protected void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // The row is looked up by its list position through the adapter's getVisibleItem.
        SurveyAp surveyAp = adapter.getVisibleItem(position);
        Intent intent = new Intent(this, SiteSurveyDetailScreen.class);
        intent.putExtra("apMac", surveyAp.mac);
        intent.putExtra("ssid", surveyAp.essid);
        // The MAC is sent both as apMac, which the detail screen reads, and as bssid.
        intent.putExtra("bssid", surveyAp.mac);
        // A null security is passed as UNKNOWN, as the exports show it.
        intent.putExtra("enctype", surveyAp.security == null ? SecurityType.UNKNOWN.name() : surveyAp.security.name());
        intent.putExtra("pairwise", surveyAp.encryption.name());
        intent.putExtra("signal", surveyAp.signalDbm);
        intent.putExtra("bestSignal", surveyAp.bestSignal);
        intent.putExtra("noise", surveyAp.noise);
        startActivity(intent);
    }

    public void onPause() {
        super.onPause();
        if (surveyTask != null && !surveyTask.isCancelled())
            surveyTask.cancel(false);
    }

    public void onResume() {
        super.onResume();
        // A stopped survey stays stopped across pause and resume. Here execute uses the default
        // executor, unlike the thread pool the detail screen uses.
        if (!surveyStopped && (surveyTask == null || surveyTask.isCancelled())) {
            surveyTask = new SurveyTask();
            surveyTask.execute(adapter, this);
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
}
