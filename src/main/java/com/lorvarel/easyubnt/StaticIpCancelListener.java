/*
 * Cancelling the static-IP dialog unchecks the IP-settings switch and clears the screen's
 * alternative IP, so the switch and the stored settings stay in step.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class StaticIpCancelListener implements DialogInterface.OnCancelListener {
	private StaticIpChoiceListener parent;

	StaticIpCancelListener(StaticIpChoiceListener parent) {
		this.parent = parent;
	}

	@Override // OnCancelListener
	public final void onCancel(DialogInterface dialog) {
		parent.toggle.setChecked(false);
		parent.parent.screen.alternativeIp = null;
	}
}
