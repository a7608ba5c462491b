/*
 * Spinner listener that records the chosen frequency and rebuilds the extension channel spinner to
 * match it. On each selection it stores the frequency statically, gets the options that fit the
 * current country, channel width, shift flag, frequency and mode, and rebinds the extension
 * spinner with the listener passed in.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

final class FrequencySpinnerListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity activity;
    private AdapterView.OnItemSelectedListener extensionListener;

    FrequencySpinnerListener(InstallActivity activity, AdapterView.OnItemSelectedListener extensionListener) {
        this.activity = activity;
        this.extensionListener = extensionListener;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes frequencyList, the list that ChannelWidthSpinnerListener binds to the
        // frequency spinner, so the two must stay in step.
        InstallActivity.frequency = (Integer) ((LabeledPair) BaseSetupScreen.frequencyList.get(position)).second;
        // The list is stored on the activity because ExtensionChannelSpinnerListener indexes it by
        // position, so it must be replaced before the spinner is rebound.
        this.activity.extensionChannelList = RadioChannelOptions.getExtensionChannelOptions(this.activity, BaseSetupScreen.countryCode, BaseSetupScreen.channelWidth, BaseSetupScreen.channelShift.intValue() == 1, InstallActivity.frequency, InstallActivity.currentMode);
        // The preselected entry is the one whose second value equals the current clockSelect, so
        // the previous choice survives when the new list still contains it.
        this.activity.setupSpinner(R.id.extensionChannelSpinner, this.activity.extensionChannelList, this.extensionListener, InstallActivity.indexOfPairSecond(this.activity.extensionChannelList, BaseSetupScreen.clockSelect));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
