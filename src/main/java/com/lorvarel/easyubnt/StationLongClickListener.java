/*
 * Long press shows StationScreen.describeStation's text for that row as a long toast, and returns
 * true so the press counts as consumed.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class StationLongClickListener implements AdapterView.OnItemLongClickListener {
    private StationScreen screen;

    StationLongClickListener(StationScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        Toast.makeText(this.screen, StationScreen.describeStation(this.screen, this.screen.stationAdapter.getStation(position)), Toast.LENGTH_LONG).show();
        return true;
    }
}
