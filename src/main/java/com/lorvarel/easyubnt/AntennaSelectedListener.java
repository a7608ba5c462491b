package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Stores the second value of the selected pair as InstallActivity.antenna. The entries must be
 * LabeledPair objects holding Integer values.
 */
final class AntennaSelectedListener implements AdapterView.OnItemSelectedListener {
    private ArrayList channelEntries;

    AntennaSelectedListener(InstallActivity activity, ArrayList channelEntries) {
        this.channelEntries = channelEntries;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        InstallActivity.antenna = (Integer) ((LabeledPair) this.channelEntries.get(i)).second;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
