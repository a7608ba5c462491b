package com.lorvarel.easyubnt;

import calnoria.web.ConfigParseException;
import calnoria.web.DeviceClient;

import android.content.DialogInterface;

import com.lorvarel.easyubntlite55.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * Handles the config source dialog. Item 0 loads the last saved configuration; any other item
 * names a file in the config directory.
 */
final class ConfigFileClickListener implements DialogInterface.OnClickListener {
    private InstallActivity activity;
    private String[] configFiles;

    ConfigFileClickListener(InstallActivity activity, String[] strArr) {
        this.activity = activity;
        this.configFiles = strArr;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Previous state is cleared before anything new is loaded.
        InstallActivity.loadFromPreferences(this.activity);
        if (i == 0) {
            HashMap loadLastConfig = AppUtils.loadLastConfig(this.activity, this.activity.settings);
            // A null deviceModel becomes an empty device name. The antenna is reset to 0 before
            // the loaded values are applied.
            String str = DeviceClient.deviceModel != null ? DeviceClient.deviceModel : "";
            InstallActivity.deviceName = str;
            InstallActivity.antenna = Integer.valueOf(0);
            // With no saved config, the info message is shown and the activity finishes.
            if (loadLastConfig != null) {
                this.activity.cachedConfig = loadLastConfig;
                InstallActivity.loadFromConfigMap(activity, loadLastConfig);
                InstallActivity.applySiteSurveySelection(activity);
                InstallActivity.setupWirelessSpinners(activity);
                InstallActivity.fillFormFields(activity);
                return;
            }
            new DisplayableException(R.string.info_please_wait).showMessageAndFinish(this.activity);
            return;
        }
        String str = DeviceClient.deviceModel != null ? DeviceClient.deviceModel : "";
        InstallActivity.deviceName = str;
        InstallActivity.antenna = Integer.valueOf(0);
        String str2 = configFiles[i];
        try {
            // The file name is appended straight to configDirectory(), so that path must end with
            // a separator.
            this.activity.cachedConfig = DeviceClient.readMapFile(StoragePaths.configDirectory(this.activity) + str2);
        } catch (FileNotFoundException e) {
            AppUtils.showErrorMessageId(this.activity, R.string.error_file_not_found);
            this.activity.finish();
            return;
        } catch (ConfigParseException e2) {
            AppUtils.showErrorMessageId(this.activity, R.string.error_incorrect_config_format);
            this.activity.finish();
            return;
        } catch (IOException e3) {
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
