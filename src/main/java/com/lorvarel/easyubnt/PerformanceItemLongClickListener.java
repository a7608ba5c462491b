/*
 * Long-press handler that shows a delete confirmation and passes the pressed position to a
 * DeleteConfirmListener. Returning true marks the long click as handled.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

final class PerformanceItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final PerformanceListScreen screen;

	PerformanceItemLongClickListener(PerformanceListScreen screen) {
		this.screen = screen;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
		AppUtils.showConfirmDialog(screen, R.string.dialog_delete_item, new DeleteConfirmListener(this, position), null);
		return true;
	}
}
