/*
 * Cancelling the alternative IP dialog unchecks its box and clears the screen's alternativeIp, so
 * neither connecting nor saving applies an address change.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;
import android.widget.CompoundButton;

final class UncheckOnCancelListener implements DialogInterface.OnCancelListener {
    private CompoundButton checkBox;
    private IpSettingsToggleListener owner;

    UncheckOnCancelListener(IpSettingsToggleListener listener, CompoundButton button) {
        owner = listener;
        checkBox = button;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        checkBox.setChecked(false);
        owner.screen.alternativeIp = null;
    }
}
