/*
 * Callback that takes a file name and writes the screen's last stored configuration, turned into a
 * pair list, to that name in the config directory. It then shows a toast. If the write fails it
 * shows an error instead, unless the screen is finishing.
 */
package com.lorvarel.easyubnt;

import java.io.FileNotFoundException;
import java.io.IOException;

import calnoria.web.DeviceClient;

import com.lorvarel.easyubntlite55.R;

final class ConfigFileSaver implements StringCallback {
	private MainScreen screen;

	ConfigFileSaver(MainScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void accept(String fileName) {
		try {
			DeviceClient.writeListFile(StoragePaths.configDirectory(screen) + fileName, AppUtils.mapToPairList(AppUtils.loadLastConfig(screen, screen.preferences)));
		} catch (FileNotFoundException e) {
			if (!screen.isFinishing()) {
				AppUtils.showErrorMessage(screen, screen.getString(R.string.error_file_already_exists_please_delete, StoragePaths.configDirectory(screen) + fileName));
			}
			return;
		} catch (IOException e) {
			if (!screen.isFinishing())
				AppUtils.showErrorMessageId(screen, R.string.error_saving_file);
			return;
		}
		// Reached only when the write succeeded, since both catch branches return.
		AppUtils.showToast(screen, R.string.info_configuration_saved);
	}
}
