/*
 * Holds the three views of a configuration row for ConfigAdapter's view reuse, and also hosts
 * static firmware and signature helpers. firmwareTask and firmwareFileName are static, so every
 * caller shares them. checkFirmware lists local firmware files for DeviceClient.firmwareFamily and
 * compares them with the newest file recorded in preferences. It then offers a download, shows a
 * chooser, or reports that no firmware exists. checkSignature compares an MD5 of the first signing
 * certificate with a stored value and starts a RandomDelayFinisher thread on mismatch or when no
 * signatures are returned.
 */
package com.lorvarel.easyubnt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import java.io.File;

import calnoria.web.DeviceClient;

/**
 * Row holder in configuration adapter
 */
public class ConfigRowHolder2
{
    /**
     * Key TextView
     */
    TextView  keyView;
    /**
     * Value TextView
     */
    TextView  valueView;

    /**
     * ImageView for value
     */
    ImageView icon;
    
    /**
     * Firmware task
     */
    static FirmwareUpgradeTask firmwareTask;
    /**
     * Firmware filename
     */
    static String firmwareFileName;

    /**
     * Constructor
     * @param $configAdapter
     */
    ConfigRowHolder2(ConfigAdapter $configAdapter)
    {
    }

    /**
     * Cancel firmware upgrade
     */
    public static void cancelFirmwareUpgrade()
    {
        // A null task or one already cancelled is left alone.
        boolean taskIsNotCancelled = ConfigRowHolder2.firmwareTask != null && !ConfigRowHolder2.firmwareTask.isCancelled();
        if (taskIsNotCancelled) {
            // cancel(false) does not interrupt a running upload. AsyncTask then runs onCancelled
            // instead of onPostExecute.
            ConfigRowHolder2.firmwareTask.cancel(false);
        }
    }
    
    /**
     * Check application signature
     * 
     * @param context
     */
    public static void checkSignature(Context context)
    {
        // The whole check is skipped unless EasyUbnt.ENABLED is true.
        if (EasyUbnt.ENABLED) {
            try {
                PackageManager pManager = context.getPackageManager();
                PackageInfo info = pManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                byte[] c = { 112, -11, -68, 116, -84, -13, -21, 102, -9, -29, -51, 95 };

                // the first half of the encoded value is stored shifted down by one
                for (int i = 0; i < c.length / 2; i++) {
                    c[i] = (byte) (c[i] + 1);
                }

                // Only the first signature counts, and only the first 16 characters of its hex MD5
                // are compared with the first 16 of Base642.transform's result.
                if( info.signatures != null ) {
                    String signature = android.support.v4.b.a.md5Hex(info.signatures[0].toCharsString());
                    if (!signature.substring(0, 16).equals(Base642.transform(c).substring(0, 16))) {
                        // The finisher runs on its own thread, so this method returns at once
                        // either way.
                        new Thread(new RandomDelayFinisher(context)).start();
                    }
                }
                else {
                    new Thread(new RandomDelayFinisher(context)).start();
                }
            }
            catch (PackageManager.NameNotFoundException e) {
                // When the package is not found, the exception is only printed and no finisher
                // starts.
                e.printStackTrace();
            }
        }
    }

    /**
     * Check firmware
     * 
     * @param screen
     */
    public static void checkFirmware(MainScreen screen)
    {
        // The same DeviceClient.firmwareFamily value picks the preference keys below. When it is null,
        // "XM" is used, giving "latestFirmwareFileXM".
        String[] list = AppUtils.listFirmwareFiles(new File(StoragePaths.firmwareDirectory(screen)), 2000000, DeviceClient.firmwareFamily);

        String latestFile = screen.preferences.getString("latestFirmwareFile" + (DeviceClient.firmwareFamily == null ? "XM" : DeviceClient.firmwareFamily), null);
        String latestUrl = screen.preferences.getString("latestFirmwareUrl" + (DeviceClient.firmwareFamily == null ? "XM" : DeviceClient.firmwareFamily), null);

        // Offers the download only when a latest file is recorded, no local file matches it
        // ignoring case, and the user has not turned the offer off. For example, with latestFile
        // "fw.bin" and a local "FW.BIN", no offer is shown. A null list skips containsIgnoreCase
        // through short-circuit evaluation.
        if (latestFile != null && (list == null || !containsIgnoreCase(latestFile, list)) && !screen.preferences.getBoolean("dontShowLatestFirmwareOffer", false)) {
            // Accepting downloads latestUrl to latestFile. Declining hands the local list,
            // possibly null, to FirmwareOfferCallback.
            AppUtils.showMessageConfirmDialog(screen, R.string.new_firmware_available,
                screen.getString(R.string.dialog_new_firmware_available_do_you_want_to_download_it), new FirmwareDownloadCallback(screen,
                    latestUrl, latestFile), new FirmwareOfferCallback(list, screen));
        } else if (list != null && list.length > 0) {
            // Without an offer, the chooser appears only if at least one local file exists;
            // otherwise an error is shown.
            ConfigRowHolder2.showFirmwareChooser(screen, list);
        } else {
            AppUtils.showErrorMessageId(screen, R.string.error_no_firmware);
        }
    }

    /**
     * Show firmware list
     * 
     * @param screen
     * @param list
     */
    public static void showFirmwareChooser(MainScreen screen, String[] list)
    {
        // The same list supplies the dialog labels and the listener, so a clicked index maps
        // straight to its file name.
        new AlertDialog.Builder(screen).setTitle(R.string.choose_firmware_file).setItems(list, new FirmwareSelectListener(list, screen)).show();
    }

    /**
     * Indicates whether <var>list</var> contains <var>filename</var>
     * 
     * @param filename
     * @param list
     * @return Boolean
     */
    private static boolean containsIgnoreCase(String filename, String[] list)
    {
        // Returns false for an empty list. The list must not be null.
        boolean result = false;
        for (String s : list) {
            if (s.equalsIgnoreCase(filename)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
