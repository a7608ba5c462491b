/*
 * Entry point of the country cascade on the install screen: the chosen country feeds the width
 * list, both feed the frequency list, and the country plus currentMode decide whether the DFS
 * layout is visible. All results go to static BaseSetupScreen fields that the width and frequency
 * listeners also read.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;

/**
 * Handles the country selection. It rebuilds the width spinner, then rebuilds the frequency
 * spinner for the new country, keeping the current selections where they still exist.
 */
final class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity activity;
    /**
     * Must be in the country spinner's order: a position indexes it directly, and each entry's
     * second is read as an Integer country code.
     */
    private ArrayList countryEntries;
    private AdapterView.OnItemSelectedListener frequencyListener;
    private AdapterView.OnItemSelectedListener widthListener;

    CountrySelectedListener(InstallActivity activity, ArrayList countryEntries, AdapterView.OnItemSelectedListener widthListener, AdapterView.OnItemSelectedListener frequencyListener) {
        this.activity = activity;
        this.countryEntries = countryEntries;
        // The third argument goes to the width spinner and the fourth to the frequency spinner.
        this.widthListener = widthListener;
        this.frequencyListener = frequencyListener;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        Integer code = (Integer) ((LabeledPair) this.countryEntries.get(position)).second;
        // Reboxes the code; a null second would throw here on intValue.
        BaseSetupScreen.countryCode = Integer.valueOf(code.intValue());
        // Width options depend on the country and the static currentMode, which must be set before
        // a country is chosen.
        BaseSetupScreen.widthList = RadioChannelOptions.getWidthOptions(BaseSetupScreen.countryCode.intValue(), InstallActivity.currentMode.intValue());
        // Preselects the stored channelWidth by value, since positions differ between countries.
        this.activity.setupSpinner(R.id.channelWidthSpinner, BaseSetupScreen.widthList, this.widthListener, InstallActivity.indexOfPairSecond(BaseSetupScreen.widthList, BaseSetupScreen.channelWidth));
        // Uses the stored channelWidth and channelShift, which this handler does not change; a
        // channelShift of 1 selects the shifted list.
        BaseSetupScreen.frequencyList = RadioChannelOptions.getChannelOptions(BaseSetupScreen.countryCode.intValue(), BaseSetupScreen.channelWidth.intValue(), BaseSetupScreen.channelShift.intValue() == 1);
        // Preselects by the stored frequency value for the same reason.
        this.activity.setupSpinner(R.id.frequencySpinner, BaseSetupScreen.frequencyList, this.frequencyListener, InstallActivity.indexOfPairSecond(BaseSetupScreen.frequencyList, InstallActivity.frequency));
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
