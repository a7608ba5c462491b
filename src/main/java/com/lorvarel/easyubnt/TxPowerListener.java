/*
 * Callback for a chosen transmit power. It sets radio.1.txpower in the given config map and writes
 * the map as a pair list to the last-uploaded-config path. On success it starts an ApplyConfigTask
 * on that file with configUpdated set. A write failure shows an error and returns before any
 * upload.
 */
package com.lorvarel.easyubnt;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import calnoria.web.DeviceClient;

import com.lorvarel.easyubntlite55.R;

final class TxPowerListener implements StringCallback {
	private MainScreen screen;
	private HashMap originalConfig;

	TxPowerListener(MainScreen screen, HashMap config) {
		this.screen = screen;
		originalConfig = config;
	}

	@Override
	public final void accept(String selectedValue) {
		String uploadedFilename = StoragePaths.lastUploadedConfigPath(screen);
		
		// Changes the caller's map directly, so the new value stays in it even if the write fails.
		originalConfig.put("radio.1.txpower", selectedValue);
		
		// write last modified
		try {
			DeviceClient.writeListFile(uploadedFilename, AppUtils.mapToPairList(originalConfig));
		} catch (FileNotFoundException e) {
			AppUtils.showErrorMessage(screen, screen.getString(R.string.error_file_already_exists_please_delete, uploadedFilename));
			return;
		} catch (IOException e) {
			AppUtils.showErrorMessageId(screen, R.string.error_saving_new_configuration);
			return;
		}
		
		// upload
		ApplyConfigTask applyTask = new ApplyConfigTask(screen);
		applyTask.configUpdated = true;
		applyTask.screen = (MainScreen) applyTask.activity;
		applyTask.execute(uploadedFilename);
	}
}
