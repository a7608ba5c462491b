package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

final class FrequencySpinnerListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity theActivity;
    private AdapterView.OnItemSelectedListener theListener;

    FrequencySpinnerListener(InstallActivity paramInstallActivity, AdapterView.OnItemSelectedListener paramOnItemSelectedListener) {
        this.theActivity = paramInstallActivity;
        this.theListener = paramOnItemSelectedListener;
    }

    @Override
    public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The position indexes widthList, which WirelessModeSelectedListener binds to the channel
        // width spinner.
        BaseSetupScreen.channelWidth = (Integer) ((LabeledPair) BaseSetupScreen.widthList.get(paramInt)).second;
        // A new width changes the frequency list, so the frequency spinner is rebuilt with the
        // current frequency preselected.
        BaseSetupScreen.frequencyList = RadioChannelOptions.getChannelOptions(BaseSetupScreen.countryCode.intValue(), BaseSetupScreen.channelWidth.intValue(), BaseSetupScreen.channelShift.intValue() == 1);
        this.theActivity.setupSpinner(R.id.frequencySpinner, BaseSetupScreen.frequencyList, this.theListener, InstallActivity.indexOfPairSecond(BaseSetupScreen.frequencyList, InstallActivity.frequency));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> paramAdapterView) {
    }
}
