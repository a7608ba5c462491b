package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

final class AccessPointSpinnerListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity theActivity;
    private AdapterView.OnItemSelectedListener theListener;

    AccessPointSpinnerListener(InstallActivity paramInstallActivity, AdapterView.OnItemSelectedListener paramOnItemSelectedListener) {
        this.theActivity = paramInstallActivity;
        this.theListener = paramOnItemSelectedListener;
    }

    @Override
    public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Position 0 selects mode 0 (station): it shows the access point settings and hides DFS;
        // any other position selects mode 1.
        if (paramInt == 0) {
            this.theActivity.showView(R.id.accessPointLayout);
            this.theActivity.hideView(R.id.dfsLayout);
            InstallActivity.currentMode = Integer.valueOf(0);
        } else {
            this.theActivity.hideView(R.id.accessPointLayout);
            InstallActivity.currentMode = Integer.valueOf(1);
            // currentMode was just set to 1, so this test depends only on isDfsCountry for
            // the current country.
            if (RadioChannelOptions.isDfsCountry(BaseSetupScreen.countryCode) && InstallActivity.currentMode.intValue() > 0) {
                this.theActivity.showView(R.id.dfsLayout);
            } else {
                this.theActivity.hideView(R.id.dfsLayout);
            }
        }
        // Width options depend on country and mode, so the width spinner is rebuilt after every
        // mode change, keeping the current width selected.
        BaseSetupScreen.channelList = RadioChannelOptions.getWidthOptions(BaseSetupScreen.countryCode.intValue(), InstallActivity.currentMode.intValue());
        this.theActivity.setupSpinner(R.id.channelWidthSpinner, BaseSetupScreen.channelList, this.theListener, InstallActivity.indexOfPairSecond(BaseSetupScreen.channelList, BaseSetupScreen.channelWidth));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> paramAdapterView) {
    }
}
