/*
 * Entry activity. onCreate sets up Preferences and the analytics opt-out, then hands over to
 * LicenseChecker or LicenseActivator depending on FeatureFlags.enabled. The main screen is built
 * by initialize, which is reached through restart. initialize starts a firmware check thread,
 * loads the layout, registers a ConnectivityReceiver, fills in the version label and may prompt
 * about Wi-Fi. It then either forwards an "ip" extra to ConnectNewDeviceScreen or counts the run
 * and may ask for a rating. onPause unregisters the receiver, onResume registers it again, and
 * each button method starts another screen.
 */
package com.lorvarel.easyubnt;

import calnoria.web.DeviceConnection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

public class EasyUbnt extends Activity {
    public static final Boolean ENABLED = Boolean.valueOf(true);
    /**
     * Created first in onCreate; initialize reads it, so it must exist before restart is called.
     */
    Preferences preferences;
    /**
     * Created only on the LicenseActivator branch of onCreate; it stays null otherwise.
     */
    public Handler handler;
    /**
     * Null until initialize first runs; onResume and initialize use that to decide whether to
     * register or unregister.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Dismissed by disconnect when set.
     */
    public ProgressDialogHelper connection = null;

    /**
     * Builds the main screen. It runs through restart(), once the licence check is done.
     */
    private void initialize() {
        // The check runs on its own thread, so it does not block the UI thread that builds the
        // screen.
        new Thread(new FirmwareCheckTask(this)).start();
        this.setContentView(R.layout.modern_login);
        AppUtils.loadBannerAd(this);
        // The receiver looks up its views in its constructor, so it must be created after
        // setContentView. A restart first unregisters the receiver of the previous start.
        if(this.connectivityReceiver != null) {
            try {
                this.unregisterConnectivityReceiver();
            } catch (IllegalArgumentException e) {
            }
        }
        this.connectivityReceiver = new ConnectivityReceiver(this);
        this.registerConnectivityReceiver();

        try {
            // A NameNotFoundException leaves the version label with its layout text.
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            ((TextView)this.findViewById(R.id.version)).setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        Intent intent = this.getIntent();
        String ip = intent.getStringExtra("ip");
        StoragePaths.createDirectories(this);
        // getNetworkId() returns -1 when the device is not on a configured network; in that case a
        // confirm dialog is shown whose callback is a WifiSettingsLauncher.
        if(this.preferences.getBoolean("checkWifiStartup", Boolean.valueOf(false))) {
            WifiManager wifiManager = (WifiManager)this.getSystemService(WIFI_SERVICE);
            if(wifiManager != null) {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if(connectionInfo != null && connectionInfo.getNetworkId() == -1) {
                    AppUtils.showMessageConfirmDialog(this, R.string.info, this.getString(R.string.error_wifi_not_connected_do_connect), new WifiSettingsLauncher(this), null);
                }
            }
        }

        WifiStatusChecker wifiStatusChecker = new WifiStatusChecker(this);
        if(wifiStatusChecker.shouldWarn()) {
            wifiStatusChecker.createWarningDialog().show();
        }

        // With an "ip" extra, the run is not counted and no rating prompt is shown.
        if(ip != null) {
            Intent connectIntent = new Intent(this, ConnectNewDeviceScreen.class);
            connectIntent.putExtra("ip", ip);
            this.startActivity(connectIntent);
        } else {
            this.preferences.incrementCounter("runCounter");
            // Ask for a rating once the app is at least 3 days old and has been started more than 7 times
            if(this.preferences.getLong("firstRunDate", Long.valueOf(0L)).longValue() == 0L) {
                this.preferences.putLong("firstRunDate", Long.valueOf(System.currentTimeMillis()));
            } else if((System.currentTimeMillis() - this.preferences.getLong("firstRunDate", Long.valueOf(0L))) / 86400000L >= 3L && this.preferences.getLong("runCounter", Long.valueOf(0L)) > 7L && !this.preferences.getBoolean("alreadyRated", Boolean.valueOf(false))) {
                Dialog dialog = new Dialog(this, R.style.EasyTheme);
                dialog.setContentView(R.layout.rate_dialog_select);
                String packageName = this.getApplicationContext().getPackageName();
                dialog.setTitle(R.string.rate_easyubnt);
                ((Button)dialog.findViewById(R.id.rateYes)).setOnClickListener(new RateMarketClickListener(this, this, packageName, dialog));
                ((Button)dialog.findViewById(R.id.rateRemind)).setOnClickListener(new DismissClickListener(this, dialog));
                ((Button)dialog.findViewById(R.id.rateNo)).setOnClickListener(new RateDismissClickListener(this, dialog));
                dialog.show();
            }
        }

    }

    /**
     * Both methods lock the activity, so registration and unregistration cannot run at the same
     * time.
     */
    private synchronized void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(this.connectivityReceiver, filter);
    }

    private synchronized void unregisterConnectivityReceiver() {
        this.unregisterReceiver(this.connectivityReceiver);
    }

    public final void restart() {
        this.initialize();
    }

    public final void disconnect() {
        // Exceptions thrown while dismissing are ignored.
        if(this.connection != null) {
            try {
                this.connection.dismiss();
            } catch (Exception e) {

            }
        }

    }

    public void buyFull(View b) {
        this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.devicetool.full")));
    }

    public void connect(View view) {
        this.startActivity(new Intent(this, ConnectStoredDeviceScreen.class));
    }

    public void discovery(View view) {
        this.startActivity(new Intent(this, DiscoveryScreen.class));
    }

    public void encryption(View view) {
        this.startActivity(new Intent(this, EncryptionKeysScreen.class));
    }

    public void exit(View view) {
        this.finish();
    }

    /*
    * Settings navigation intent
    * */
    public void settings(View view) {
        this.startActivity(new Intent(this, SettingsActivity.class));
    }

    public void supportAndRate(View view) {
        this.startActivity(new Intent(this, SupportScreen.class));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.preferences = new Preferences(this);
        new WifiKeyStore();
        // Cleared on every create of the activity.
        this.preferences.putBoolean("dontShowLatestFirmwareOffer", Boolean.valueOf(false));
        // Only on the first create is analytics switched on and the first-run flag cleared; later
        // creates keep the stored choice.
        if(this.preferences.getBoolean("googleAnalyticsFirstRun", Boolean.valueOf(true)).booleanValue()) {
            this.preferences.putBoolean("googleAnalyticsFirstRun", Boolean.valueOf(false));
            this.preferences.putBoolean("googleAnalytics", Boolean.valueOf(true));
        }

        // The opt-out is the inverse of the stored "googleAnalytics" value, which defaults to
        // false, that is, opted out.
        com.google.analytics.tracking.android.GoogleAnalytics.getInstance(this.getApplicationContext()).setAppOptOut(!this.preferences.getBoolean("googleAnalytics", Boolean.valueOf(false)).booleanValue());
        // When the flag is true the licence check builds the screen (at once, or from the lite
        // dialog). Otherwise activation takes over.
        if(FeatureFlags.enabled) {
            LicenseChecker licenseChecker = new LicenseChecker();
            licenseChecker.checkLicense(this);
        } else {
            this.handler = new Handler();
            LicenseActivator licenseActivator = new LicenseActivator();
            licenseActivator.checkLicense(this);
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        WifiIpHelper.restoreSavedConfig(this);
        DeviceConnection.disconnect();
    }

    public void onPause() {
        super.onPause();

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example before initialize has run; that exception is ignored.
            this.unregisterConnectivityReceiver();
        } catch (IllegalArgumentException e) {
        }

    }

    public void onResume() {
        super.onResume();
        // Skipped until initialize has created the receiver.
        if(this.connectivityReceiver != null) {
            this.registerConnectivityReceiver();
        }

        // While the flag is set, each resume asks LicenseChecker again: a valid licence clears the
        // flag, and a KeyValidationException2 sets it.
        if(FeatureFlags.enabled) {
            PreferenceManager.getDefaultSharedPreferences(this);

            try {
                FeatureFlags.enabled = !LicenseChecker.isLicenseValid((Context) this);
            } catch (KeyValidationException2 e) {
                FeatureFlags.enabled = true;
                e.printStackTrace();
            }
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
