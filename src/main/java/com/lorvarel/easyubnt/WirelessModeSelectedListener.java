/*
 * Handles the install wizard's wireless mode spinner. It toggles the access point and DFS layouts
 * and records the mode in InstallActivity.currentMode. It then recomputes
 * BaseSetupScreen.widthList for the current country and the new mode, and refills the width
 * spinner using the given width listener. That listener must read the same static list, because
 * spinner positions index it.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

final class WirelessModeSelectedListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity activity;
    /**
     * Reattached to the width spinner every time that spinner is rebuilt.
     */
    private AdapterView.OnItemSelectedListener widthListener;

    WirelessModeSelectedListener(InstallActivity activity, AdapterView.OnItemSelectedListener widthListener) {
        this.activity = activity;
        this.widthListener = widthListener;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 selects mode 0 (station): it shows the access point settings and hides DFS;
        // any other position selects mode 1.
        if (position == 0) {
            this.activity.showView(R.id.accessPointLayout);
            this.activity.hideView(R.id.dfsLayout);
            InstallActivity.currentMode = Integer.valueOf(0);
        } else {
            this.activity.hideView(R.id.accessPointLayout);
            InstallActivity.currentMode = Integer.valueOf(1);
            // currentMode was just set to 1, so this test depends only on isDfsCountry for
            // the current country.
            if (RadioChannelOptions.isDfsCountry(BaseSetupScreen.countryCode) && InstallActivity.currentMode.intValue() > 0) {
                this.activity.showView(R.id.dfsLayout);
            } else {
                this.activity.hideView(R.id.dfsLayout);
            }
        }
        // Width options depend on country and mode, so the width spinner is rebuilt after every
        // mode change, keeping the current width selected.
        BaseSetupScreen.widthList = RadioChannelOptions.getWidthOptions(BaseSetupScreen.countryCode.intValue(), InstallActivity.currentMode.intValue());
        // indexOfPairSecond picks the entry whose integer equals the stored channelWidth, so the
        // width survives a mode change when the new list still offers it.
        this.activity.setupSpinner(R.id.channelWidthSpinner, BaseSetupScreen.widthList, this.widthListener, InstallActivity.indexOfPairSecond(BaseSetupScreen.widthList, BaseSetupScreen.channelWidth));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
