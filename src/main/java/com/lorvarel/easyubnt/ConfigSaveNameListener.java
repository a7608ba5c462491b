/*
 * Receives the file name entered for saving a configuration, builds its path in the config
 * directory, and saves at once unless a regular file already exists there. In that case it asks
 * first and saves through ConfigOverwriteConfirm.
 */
package com.lorvarel.easyubnt;

import com.lorvarel.easyubntlite55.R;

import java.io.File;

final class ConfigSaveNameListener implements StringCallback
{
    final ConfigurationUploadScreen screen;

    ConfigSaveNameListener(ConfigurationUploadScreen $screen)
    {
        this.screen = $screen;
    }

    @Override
    public void accept(String $fileName)
    {
        final String filePath = StoragePaths.configDirectory(this.screen) + $fileName;
        File f = new File(filePath);
        // A directory with the same name does not count as existing, so saveConfigFile is called
        // directly.
        if (f.exists() && f.isFile()) {
            AppUtils.showConfirmDialog(this.screen, R.string.error_file_exists_overwrite, new ConfigOverwriteConfirm(this, filePath), null);
        } else {
            ConfigurationUploadScreen.saveConfigFile(this.screen, filePath);
        }
    }
}
