/*
 * When OK is pressed in the static-IP dialog, reads the five address fields and stores them as new
 * AlternativeIpSettings on the screen, which is reached through parent.parent.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;
import android.widget.EditText;

final class StaticIpSaveListener implements DialogInterface.OnClickListener {
	private EditText netmaskField;
	private EditText ipField;
	private EditText gatewayField;
	private EditText dns1Field;
	private EditText dns2Field;
	private StaticIpChoiceListener parent;

	StaticIpSaveListener(StaticIpChoiceListener parent, EditText ipField,
			EditText netmaskField, EditText gatewayField, EditText dns1Field,
			EditText dns2Field) {
		this.parent = parent;
		this.ipField = ipField;
		this.netmaskField = netmaskField;
		this.gatewayField = gatewayField;
		this.dns1Field = dns1Field;
		this.dns2Field = dns2Field;
	}

	@Override // OnClickListener
	public final void onClick(DialogInterface dialog, int which) {
		// Text is read at click time and passed unchanged in ip, netmask, gateway, DNS1, DNS2
		// order; nothing is checked here, so an empty field becomes an empty string in the
		// settings.
		parent.parent.screen.alternativeIp = new AlternativeIpSettings(ipField
				.getText().toString(), netmaskField.getText().toString(),
				gatewayField.getText().toString(), dns1Field.getText()
						.toString(), dns2Field.getText().toString());
	}
}
