/*
 * Runs once the delete confirmation is accepted. It removes the profile at the position the menu
 * listener captured, and if deleteDevice throws IOException it shows an error message and prints
 * the trace.
 */
package com.lorvarel.easyubnt;

import com.lorvarel.easyubntlite55.R;

import java.io.IOException;

final class ConfirmDeleteListener implements DoneCallback {
	private ProfileMenuClickListener parent;

	ConfirmDeleteListener(ProfileMenuClickListener profileMenuClickListener) {
		this.parent = profileMenuClickListener;
	}

	@Override
	public final void execute() {
		try {
			ConnectStoredDeviceScreen.deleteDevice(this.parent.longClickListener.screen, this.parent.position);
		} catch (IOException e) {
			AppUtils.showErrorMessageId(this.parent.longClickListener.screen, R.string.error_deleting_profile);
			e.printStackTrace();
		}
	}
}
