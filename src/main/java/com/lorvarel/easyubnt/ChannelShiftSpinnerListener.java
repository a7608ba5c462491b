/*
 * Keeps the frequency spinner in step with the shift choice: it writes the shared BaseSetupScreen
 * state and asks the activity to rebind the frequency spinner.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

/**
 * Handles the shift spinner. Its position is stored as channelShift, and the frequency list is
 * rebuilt with the current frequency kept selected.
 */
final class ChannelShiftSpinnerListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity activity;
    /**
     * Handed back to setupSpinner so the rebuilt frequency spinner keeps reporting to the same
     * listener.
     */
    private AdapterView.OnItemSelectedListener frequencyListener;

    ChannelShiftSpinnerListener(InstallActivity activity, AdapterView.OnItemSelectedListener listener) {
        this.activity = activity;
        this.frequencyListener = listener;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // Position 1 means shifted. Any other position gives the unshifted channel list.
        BaseSetupScreen.channelShift = Integer.valueOf(position);
        // countryCode and channelWidth must already be set by the country and width listeners; a
        // null there makes intValue throw.
        BaseSetupScreen.frequencyList = RadioChannelOptions.getChannelOptions(BaseSetupScreen.countryCode.intValue(), BaseSetupScreen.channelWidth.intValue(), BaseSetupScreen.channelShift.intValue() == 1);
        this.activity.setupSpinner(R.id.frequencySpinner, BaseSetupScreen.frequencyList, this.frequencyListener, InstallActivity.indexOfPairSecond(BaseSetupScreen.frequencyList, InstallActivity.frequency));
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
