/*
 * Background job that fetches the firmware list into the app preferences through AppUtils when the
 * checkLatestFirmware preference allows it.
 */
package com.lorvarel.easyubnt;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

final class FirmwareCheckTask implements Runnable {

	private EasyUbnt app;

	FirmwareCheckTask(EasyUbnt app) {
		this.app = app;
	}

	public final void run() {
		MultipartEntity request = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			request.addPart("uri", new StringBody("/"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// With a default of true, the check runs until the user turns the preference off.
		if(app.preferences.getBoolean("checkLatestFirmware", true)) {
			try {
				// Any exception from the fetch is swallowed, so a network or parsing failure never
				// leaves this task.
				AppUtils.fetchFirmwareList(app.preferences);
			} catch(Exception e) { } // ignore
		}
	}
}
