/*
 * A spinner listener that writes the chosen antenna value to a static InstallActivity field. The
 * list position indexes antennaEntries, so that list must hold the adapter's items in the same
 * order.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Stores the second value of the selected pair as InstallActivity.antenna. The entries must be
 * LabeledPair objects holding Integer values.
 */
final class AntennaSelectedListener implements AdapterView.OnItemSelectedListener {
    private ArrayList antennaEntries;

    AntennaSelectedListener(InstallActivity activity, ArrayList antennaEntries) {
        this.antennaEntries = antennaEntries;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // A second value that is not an Integer throws ClassCastException.
        InstallActivity.antenna = (Integer) ((LabeledPair) this.antennaEntries.get(position)).second;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
