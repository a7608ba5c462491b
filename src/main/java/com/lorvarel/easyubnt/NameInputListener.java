/*
 * Receives the name from the profile dialog started in saveDevice. It stores the form's fields,
 * the port chosen there and the screen's alternativeIp through LoginStore.replaceLogin under that
 * name. It then saves the last session whether or not storing worked.
 */
package com.lorvarel.easyubnt;

import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import java.io.IOException;

final class NameInputListener implements StringCallback {
    private ConnectNewDeviceScreen screen;
    private String port;

    NameInputListener(ConnectNewDeviceScreen newDeviceScreen, String port) {
        screen = newDeviceScreen;
        this.port = port;
    }

    @Override
    public final void accept(String name) {
        // Used as the DHCP value whenever alternativeIp is null or not DHCP.
        int dhcpFlag = 0;
        // An empty name falls back to the IP text.
        if (name.equalsIgnoreCase("")) {
            name = ((TextView) screen.findViewById(R.id.txtIpAddress)).getText().toString();
        }
        try {
            // The change-address flag comes from the checkbox and the DHCP value from
            // alternativeIp, which is 1 only if it exists and uses DHCP. With no alternativeIp,
            // all five static fields are stored as "".
            com.lorvarel.easyubnt.LoginStore.replaceLogin(screen, name, ((TextView) screen.findViewById(R.id.txtIpAddress)).getText().toString(), port, ((TextView) screen.findViewById(R.id.txtUsername)).getText().toString(), ((TextView) screen.findViewById(R.id.txtPassword)).getText().toString(), Boolean.valueOf(((CheckBox) screen.findViewById(R.id.chckHttps)).isChecked()), Boolean.valueOf(((CheckBox) screen.findViewById(R.id.useAlternativeIp)).isChecked()), Integer.valueOf(screen.alternativeIp != null && screen.alternativeIp.useDhcp.booleanValue() ? 1 : dhcpFlag), screen.alternativeIp == null ? "" : screen.alternativeIp.ip, screen.alternativeIp == null ? "" : screen.alternativeIp.netmask, screen.alternativeIp == null ? "" : screen.alternativeIp.gateway, screen.alternativeIp == null ? "" : screen.alternativeIp.dns1, screen.alternativeIp == null ? "" : screen.alternativeIp.dns2);
            // The toast is shown after each successful save while the flag is set.
            if (com.lorvarel.easyubnt.FeatureFlags.enabled) {
                com.lorvarel.easyubnt.AppUtils.showToast(screen, R.string.demo_profiles_count_limit);
            }
        } catch (IOException exception) {
            com.lorvarel.easyubnt.AppUtils.showErrorMessageId(screen, R.string.error_saving_profile);
            exception.printStackTrace();
        }
        screen.saveLastSession();
    }
}
