/*
 * Loads a configuration chosen from a list into the install form. Index 0 takes the last saved
 * config, and any other index reads the named file from the app's config directory. Preferences
 * are reloaded first, and the device name and antenna are reset. The chosen map is then stored in
 * the activity's cachedConfig and passed through loadFromConfigMap, applySiteSurveySelection,
 * setupWirelessSpinners and fillFormFields, in that order. A missing saved config or a failed file
 * read shows a message and finishes the activity.
 */
package com.lorvarel.easyubnt;

import calnoria.web.ConfigParseException;
import calnoria.web.DeviceClient;

import android.content.DialogInterface;

import com.lorvarel.easyubntlite55.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

final class ConfigFileClickListener implements DialogInterface.OnClickListener {
    private InstallActivity activity;
    /**
     * File names indexed by dialog position; onClick never reads entry 0, because index 0 means
     * the saved config.
     */
    private String[] configFiles;

    ConfigFileClickListener(InstallActivity activity, String[] configFiles) {
        this.activity = activity;
        this.configFiles = configFiles;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        InstallActivity.loadFromPreferences(this.activity);
        if (which == 0) {
            HashMap lastConfig = AppUtils.loadLastConfig(this.activity, this.activity.settings);
            // The device name falls back to an empty string when no model is known.
            InstallActivity.deviceName = DeviceClient.deviceModel != null ? DeviceClient.deviceModel : "";
            InstallActivity.antenna = Integer.valueOf(0);
            if (lastConfig != null) {
                this.activity.cachedConfig = lastConfig;
                InstallActivity.loadFromConfigMap(activity, lastConfig);
                InstallActivity.applySiteSurveySelection(activity);
                InstallActivity.setupWirelessSpinners(activity);
                InstallActivity.fillFormFields(activity);
                return;
            }
            // With no saved config, a please-wait message is shown and the activity finishes
            // without filling the form.
            new DisplayableException(R.string.info_please_wait).showMessageAndFinish(this.activity);
            return;
        }
        InstallActivity.deviceName = DeviceClient.deviceModel != null ? DeviceClient.deviceModel : "";
        InstallActivity.antenna = Integer.valueOf(0);
        String fileName = configFiles[which];
        try {
            // The file name is appended directly to the directory path, with no separator added
            // here.
            this.activity.cachedConfig = DeviceClient.readMapFile(StoragePaths.configDirectory(this.activity) + fileName);
        } catch (FileNotFoundException e) {
            AppUtils.showErrorMessageId(this.activity, R.string.error_file_not_found);
            this.activity.finish();
            return;
        } catch (ConfigParseException e) {
            AppUtils.showErrorMessageId(this.activity, R.string.error_incorrect_config_format);
            this.activity.finish();
            return;
        } catch (IOException e) {
            AppUtils.showErrorMessageId(this.activity, R.string.error_reading_file);
            this.activity.finish();
            return;
        }
        InstallActivity.loadFromConfigMap(activity, activity.cachedConfig);
        InstallActivity.applySiteSurveySelection(activity);
        InstallActivity.setupWirelessSpinners(activity);
        InstallActivity.fillFormFields(activity);
    }
}
