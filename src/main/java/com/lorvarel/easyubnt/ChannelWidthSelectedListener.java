package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;

/**
 * Handles the country selection. It rebuilds the width spinner, then rebuilds the frequency
 * spinner for the new country, keeping the current selections where they still exist.
 */
final class ChannelWidthSelectedListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity activity;
    private ArrayList channelEntries;
    private AdapterView.OnItemSelectedListener frequencyListener;
    private AdapterView.OnItemSelectedListener widthListener;

    ChannelWidthSelectedListener(InstallActivity activity, ArrayList channelEntries, AdapterView.OnItemSelectedListener listener, AdapterView.OnItemSelectedListener listener2) {
        this.activity = activity;
        this.channelEntries = channelEntries;
        // The third argument goes to the width spinner and the fourth to the frequency spinner.
        this.widthListener = listener;
        this.frequencyListener = listener2;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        Integer num = (Integer) ((LabeledPair) this.channelEntries.get(i)).second;
        BaseSetupScreen.countryCode = Integer.valueOf(num.intValue());
        BaseSetupScreen.channelList = RadioChannelOptions.getWidthOptions(BaseSetupScreen.countryCode.intValue(), InstallActivity.currentMode.intValue());
        this.activity.setupSpinner(R.id.channelWidthSpinner, BaseSetupScreen.channelList, this.widthListener, InstallActivity.indexOfPairSecond(BaseSetupScreen.channelList, BaseSetupScreen.channelWidth));
        // Uses the stored channelWidth and channelShift, which this handler does not change; a
        // channelShift of 1 selects the shifted list.
        BaseSetupScreen.countryCodes = RadioChannelOptions.getChannelOptions(BaseSetupScreen.countryCode.intValue(), BaseSetupScreen.channelWidth.intValue(), BaseSetupScreen.channelShift.intValue() == 1);
        this.activity.setupSpinner(R.id.frequencySpinner, BaseSetupScreen.countryCodes, this.frequencyListener, InstallActivity.indexOfPairSecond(BaseSetupScreen.countryCodes, InstallActivity.frequency));
        // DFS options are shown only for a supported country and a currentMode above 0.
        if (RadioChannelOptions.isDfsCountry(BaseSetupScreen.countryCode) && InstallActivity.currentMode.intValue() > 0) {
            this.activity.showView(R.id.dfsLayout);
        } else {
            this.activity.hideView(R.id.dfsLayout);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
