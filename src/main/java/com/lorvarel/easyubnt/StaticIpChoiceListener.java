/*
 * Handles the pick from the DHCP/static list dialog. Choosing DHCP stores default-constructed
 * alternative IP settings on the screen at once. Choosing static opens a second dialog with five
 * address fields. Its OK button goes to StaticIpSaveListener and its cancel goes to
 * StaticIpCancelListener, and both reach the screen and the switch through this object's parent
 * and toggle fields.
 */
package com.lorvarel.easyubnt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lorvarel.easyubntlite55.R;

final class StaticIpChoiceListener implements DialogInterface.OnClickListener {
	final IpSettingsToggleListener parent;
	final CompoundButton toggle;

	StaticIpChoiceListener(IpSettingsToggleListener parent,
			CompoundButton toggle) {
		this.parent = parent;
		this.toggle = toggle;
	}

	@Override // OnClickListener
	public final void onClick(DialogInterface dialog, int which) {
		// Index 0 is the DHCP item because IpSettingsToggleListener lists DHCP first and static IP
		// second; any other index takes the static path.
		if (which == 0)
			parent.screen.alternativeIp = new AlternativeIpSettings();

		else {
			View view = LayoutInflater.from(parent.screen).inflate(
					R.layout.dialog_staticip_input, null);

			EditText ipField = (EditText) view
					.findViewById(R.id.dialogStaticIp);
			AppUtils.addWildcardDotWatcher(ipField);

			EditText netmaskField = (EditText) view
					.findViewById(R.id.dialogStaticNetmask);
			AppUtils.addWildcardDotWatcher(netmaskField);

			EditText gatewayField = (EditText) view
					.findViewById(R.id.dialogStaticGateway);
			AppUtils.addWildcardDotWatcher(gatewayField);

			EditText dns1Field = (EditText) view
					.findViewById(R.id.dialogStaticDns1);
			AppUtils.addWildcardDotWatcher(dns1Field);

			EditText dns2Field = (EditText) view
					.findViewById(R.id.dialogStaticDns2);
			AppUtils.addWildcardDotWatcher(dns2Field);

			ConnectNewDeviceScreen.fillStaticIpDefaults(parent.screen, ipField,
					netmaskField, gatewayField, dns1Field, dns2Field);

			// The field objects themselves are handed to the save listener rather than their
			// current text, so whatever the user types before pressing OK is what gets saved.
			new AlertDialog.Builder(parent.screen)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.static_ip_settings).setView(view)
					.setOnCancelListener(new StaticIpCancelListener(this))
					.setPositiveButton(android.R.string.ok,
							new StaticIpSaveListener(this, ipField,
									netmaskField, gatewayField, dns1Field,
									dns2Field)).show();
		}
	}
}
