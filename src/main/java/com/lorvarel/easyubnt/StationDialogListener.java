/*
 * Passes the chosen dialog item index to the adapter as its sort mode.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class StationDialogListener implements DialogInterface.OnClickListener {
    private StationScreen screen;

    StationDialogListener(StationScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        screen.stationAdapter.setSortMode(which);
    }
}
