/*
 * Reacts to the channel-width spinner: it stores the chosen width in the shared BaseSetupScreen
 * state and rebinds the frequency spinner, because the channel list depends on country, width and
 * shift together.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

final class ChannelWidthSpinnerListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity activity;
    /**
     * Reattached to the rebuilt frequency spinner so frequency choices keep reaching the same
     * handler.
     */
    private AdapterView.OnItemSelectedListener frequencyListener;

    ChannelWidthSpinnerListener(InstallActivity activity, AdapterView.OnItemSelectedListener frequencyListener) {
        this.activity = activity;
        this.frequencyListener = frequencyListener;
    }

    /**
     * position must be valid in widthList and that entry's second must be an Integer, or the cast
     * throws; countryCode and channelShift must be non-null before this runs.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes widthList, which WirelessModeSelectedListener binds to the channel
        // width spinner.
        BaseSetupScreen.channelWidth = (Integer) ((LabeledPair) BaseSetupScreen.widthList.get(position)).second;
        // A new width changes the frequency list, so the frequency spinner is rebuilt with the
        // current frequency preselected.
        BaseSetupScreen.frequencyList = RadioChannelOptions.getChannelOptions(BaseSetupScreen.countryCode.intValue(), BaseSetupScreen.channelWidth.intValue(), BaseSetupScreen.channelShift.intValue() == 1);
        this.activity.setupSpinner(R.id.frequencySpinner, BaseSetupScreen.frequencyList, this.frequencyListener, InstallActivity.indexOfPairSecond(BaseSetupScreen.frequencyList, InstallActivity.frequency));
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
