package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

final class DeviceSelectedListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity theActivity;

    DeviceSelectedListener(InstallActivity paramInstallActivity) {
        this.theActivity = paramInstallActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The position indexes theActivity.extensionChannelList, so it must match what the spinner currently
        // shows; the pair's second is an Integer.
        BaseSetupScreen.clockSelect = (Integer) ((LabeledPair) this.theActivity.extensionChannelList.get(paramInt)).second;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> paramAdapterView) {
    }
}
