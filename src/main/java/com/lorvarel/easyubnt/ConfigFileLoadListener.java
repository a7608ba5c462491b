/*
 * Loads the configuration chosen in a file list dialog into the upload screen. Item 0 loads the
 * last configuration through AppUtils.loadLastConfig. Any other index reads the named file from
 * the config directory with DeviceClient.readMapFile and records the name in screen.fileName. A
 * missing, unparseable or unreadable file produces an error message and finishes the screen; a
 * successful read passes the map to loadConfigList.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

import com.lorvarel.easyubntlite55.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import calnoria.web.ConfigParseException;
import calnoria.web.DeviceClient;

/**
 * Load file dialog listener
 *
 */
final class ConfigFileLoadListener implements DialogInterface.OnClickListener
{

    private ConfigurationUploadScreen screen;
    private String[]                  fileNames;

    /**
     * Constructor
     * @param $screen
     * @param $fileNames
     */
    ConfigFileLoadListener(ConfigurationUploadScreen $screen, String[] $fileNames)
    {
        this.screen = $screen;
        this.fileNames = $fileNames;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Index 0 is reserved for the last configuration, so fileNames[0] is never opened. The
        // array must line up item for item with the dialog entries.
        if (which == 0) {
            HashMap map = AppUtils.loadLastConfig(this.screen, this.screen.settings);
            if (map == null) {
                new DisplayableException(R.string.info_please_wait).showMessageAndFinish(this.screen);
            } else {
                this.screen.loadConfigList(map);
            }
        } else {
            HashMap map = null;
            // The name is stored before reading, so it stays set even when the read fails.
            this.screen.fileName = this.fileNames[which];
            try {
                // The path is the directory string joined directly to the name, with no separator
                // added. FileNotFoundException is a subclass of IOException, so it must be caught
                // before the IOException clause.
                map = DeviceClient.readMapFile(StoragePaths.configDirectory(this.screen) + this.screen.fileName);
            }
            catch (FileNotFoundException e1) {
                AppUtils.showErrorMessageId(this.screen, R.string.error_file_not_found);
                this.screen.finish();
                // Returning here keeps loadConfigList from being called with a null map.
                return;
            }
            catch (ConfigParseException e2) {
                AppUtils.showErrorMessageId(this.screen, R.string.error_incorrect_config_format);
                this.screen.finish();
                return;
            }
            catch (IOException e3) {
                AppUtils.showErrorMessageId(this.screen, R.string.error_reading_file);
                this.screen.finish();
                return;
            }
            this.screen.loadConfigList(map);

        }
    }
}
