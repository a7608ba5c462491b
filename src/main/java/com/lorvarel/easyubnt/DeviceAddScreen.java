/*
 * Form for saving a device profile. onCreate fills the address, username and password fields from
 * the default shared preferences, hides the login and port sections for the PING_ONLY type, and
 * starts a DeviceScanTask with this activity. populateIpSpinner puts addresses into the selector,
 * and IpSelectionListener copies a choice into the form. addDevice checks the fields and stores
 * the profile through LoginStore, closing the screen on success. The scan task is cancelled in
 * onPause and started again in onResume.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import java.io.IOException;

public class DeviceAddScreen extends Activity {
    /**
     * Running scan task; it is null until onCreate, and a cancelled task is replaced on resume.
     */
    private AsyncTask loadTask;
    /**
     * The "type" extra from the starting intent; addDevice compares it with LOGIN and onCreate
     * compares it with PING_ONLY.
     */
    private String profileType;

    public final void populateIpSpinner(String[] ips) {
        Spinner spinner = (Spinner) this.findViewById(R.id.loginIpSelector);
        // If the layout has no selector, nothing is filled.
        if (spinner != null) {
            // First entry lets the user type the address manually
            String[] entries = new String[ips.length + 1];
            entries[0] = this.getString(R.string.ip_address_set_manually);
            System.arraycopy(ips, 0, entries, 1, ips.length);
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, entries);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new IpSelectionListener(this));
        }

    }

    public void addDevice(View view) {
        String profileName = ((TextView) this.findViewById(R.id.loginName)).getText().toString();
        String username = ((TextView) this.findViewById(R.id.loginUsername)).getText().toString();
        String password = ((TextView) this.findViewById(R.id.loginPassword)).getText().toString();
        String ip = ((TextView) this.findViewById(R.id.loginIpAddress)).getText().toString();
        String port = ((TextView) this.findViewById(R.id.loginPort)).getText().toString();
        int portNumber;
        if (ip.length() >= 7 && ip.length() <= 15) {
            // An empty name falls back to the address, so a profile is never saved without a name.
            if (profileName.length() == 0) {
                profileName = ip;
            }

            if (this.profileType.equals("LOGIN")) {
                try {
                    // Integer.valueOf throws NumberFormatException for text such as "" or "80a",
                    // which ends the save with a toast.
                    portNumber = Integer.valueOf(port);
                } catch (NumberFormatException e) {
                    AppUtils.showToast(this, R.string.error_port_number_integer);
                    return;
                }

                // The accepted range is 0 to 65535 inclusive; for example, 70000 is rejected.
                if (portNumber < 0 || portNumber > '\uffff') {
                    AppUtils.showToast(this, R.string.error_port_number_range);
                    return;
                }
            } else {
                // Any type other than LOGIN is saved with an empty port, username and password,
                // because port is blanked before password copies it.
                port = "";
                username = "";
                password = port;
            }

            try {
                // A false result is shown with the name-exists message, and the screen stays open
                // for another try.
                if (LoginStore.addLogin(this, profileName, ip, port, username, password, this.profileType)) {
                    AppUtils.showToast(this, R.string.info_profile_saved);
                    this.finish();
                } else {
                    AppUtils.showErrorMessageId(this, R.string.error_name_exists_change_it);
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.showErrorMessageId(this, R.string.error_saving_profile);
            }
        } else {
            AppUtils.showToast(this, R.string.error_incorrect_ip_address);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.add_login_screen);
        AppUtils.addWildcardDotWatcher(this.findViewById(R.id.loginIpAddress));
        this.profileType = this.getIntent().getExtras().getString("type");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ((TextView)this.findViewById(R.id.loginIpAddress)).setText(prefs.getString("defaultIp", ""));
        ((TextView)this.findViewById(R.id.loginUsername)).setText(prefs.getString("defaultUsername",  "ubnt"));
        ((TextView)this.findViewById(R.id.loginPassword)).setText(prefs.getString("defaultPassword",  "ubnt"));
        // The hidden fields still hold their prefilled values, but addDevice blanks them because
        // PING_ONLY is not LOGIN.
        if(this.profileType.equals("PING_ONLY")) {
            this.findViewById(R.id.login_layout).setVisibility(View.GONE);
            this.findViewById(R.id.login_port).setVisibility(View.GONE);
        }

        // onResume runs right after this and finds the task neither null nor cancelled, so it
        // starts no second task.
        this.loadTask = (new DeviceScanTask()).execute(this);
    }

    public void onPause() {
        super.onPause();
        if(this.loadTask != null && !this.loadTask.isCancelled()) {
            // cancel(false) lets a running doInBackground finish instead of interrupting it. The
            // task is then marked cancelled, so onResume starts a new one.
            this.loadTask.cancel(false);
        }

    }

    public void onResume() {
        super.onResume();
        if(this.loadTask == null || this.loadTask.isCancelled()) {
            this.loadTask = (new DeviceScanTask()).execute(this);
        }

    }

    public void onStart() {
        super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
    }

    public void onStop() {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }
}
