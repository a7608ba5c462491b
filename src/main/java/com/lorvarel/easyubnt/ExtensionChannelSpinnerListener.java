package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

final class ExtensionChannelSpinnerListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity theActivity;
    private AdapterView.OnItemSelectedListener theListener;

    ExtensionChannelSpinnerListener(InstallActivity paramInstallActivity, AdapterView.OnItemSelectedListener paramOnItemSelectedListener) {
        this.theActivity = paramInstallActivity;
        this.theListener = paramOnItemSelectedListener;
    }

    @Override
    public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The position indexes countryCodes, the list that FrequencySpinnerListener binds to the
        // frequency spinner, so the two must stay in step.
        InstallActivity.frequency = (Integer) ((LabeledPair) BaseSetupScreen.countryCodes.get(paramInt)).second;
        // The extension channel options depend on the frequency just chosen, so they are rebuilt,
        // and the spinner preselects the entry matching clockSelect.
        this.theActivity.items = RadioChannelOptions.getExtensionChannelOptions(this.theActivity, BaseSetupScreen.countryCode, BaseSetupScreen.channelWidth, BaseSetupScreen.channelShift.intValue() == 1, InstallActivity.frequency, InstallActivity.currentMode);
        this.theActivity.setupSpinner(R.id.extensionChannelSpinner, this.theActivity.items, this.theListener, InstallActivity.indexOfPairSecond(this.theActivity.items, BaseSetupScreen.clockSelect));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> paramAdapterView) {
    }
}
