/*
 * Opens StationTunerScreen for the tapped station. position indexes the adapter's current list
 * directly, so the tapped row maps to that list's entry.
 */
package com.lorvarel.easyubnt;

import calnoria.web.StationInfo;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class StationClickListener implements AdapterView.OnItemClickListener {
    private StationScreen screen;

    StationClickListener(StationScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The intent targets StationTunerScreen and is started from the StationScreen.
        Intent intent = new Intent(this.screen, StationTunerScreen.class);
        // The "stationMac" extra carries the station's macAddress field.
        intent.putExtra("stationMac", ((StationInfo) this.screen.stationAdapter.getStation(position)).macAddress);
        this.screen.startActivity(intent);
    }
}
