/*
 * Confirm-dialog callback that removes the entry at the stored position from the parent's screen.
 * If the removal throws IOException, it shows a saving error.
 */
package com.lorvarel.easyubnt;

import java.io.IOException;

import com.lorvarel.easyubntlite55.R;

final class DeleteConfirmListener implements DoneCallback {
	private int position;
	private PerformanceItemLongClickListener parent;
	
	DeleteConfirmListener(PerformanceItemLongClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public final void execute() {
		try {
			PerformanceListScreen.removeDevice(parent.screen, position);
		} catch (IOException e) {
			AppUtils.showErrorMessageId(parent.screen, R.string.error_saving_file);
		}
	}
}
