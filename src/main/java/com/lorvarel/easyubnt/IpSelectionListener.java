/*
 * Copies the address picked in the add-device selector into the address field, and into the name
 * field when that is empty. Position 0, the manual-entry item, changes nothing, so a typed address
 * survives.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

final class IpSelectionListener implements AdapterView.OnItemSelectedListener {
	private DeviceAddScreen screen;

	IpSelectionListener(DeviceAddScreen deviceAddScreen) {
		this.screen = deviceAddScreen;
	}

	public final void onItemSelected(AdapterView parent, View view, int pos, long id) {
		if (pos > 0) {
			((TextView) this.screen.findViewById(R.id.loginIpAddress)).setText((String) parent.getItemAtPosition(pos));
			if (((TextView) this.screen.findViewById(R.id.loginName)).getText().toString().length() == 0) {
				((TextView) this.screen.findViewById(R.id.loginName)).setText((String) parent.getItemAtPosition(pos));
			}
		}
	}

	public final void onNothingSelected(AdapterView adapter) {
	}
}
