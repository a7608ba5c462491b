/*
 * Sets the port field from the switch, writing 443 when checked and 80 when unchecked, and
 * overwrites whatever was typed there on each change.
 */
package com.lorvarel.easyubnt;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

final class PortToggleListener implements CompoundButton.OnCheckedChangeListener {

	private ConnectNewDeviceScreen screen;

	PortToggleListener(ConnectNewDeviceScreen screen) {
		this.screen = screen;
	}

	@Override // OnCheckedChangeListener
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked)
			((TextView) screen.findViewById(R.id.txtPort))
					.setText("443");
		else
			((TextView) screen.findViewById(R.id.txtPort))
					.setText("80");
	}

}
