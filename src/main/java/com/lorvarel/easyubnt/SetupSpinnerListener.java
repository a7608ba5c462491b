/*
 * Copies the selected spinner position into the screen's direction field; onNothingSelected leaves
 * direction at its last value.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

final class SetupSpinnerListener implements AdapterView.OnItemSelectedListener {
    private SpeedtestSetupScreen screen;

    SetupSpinnerListener(SpeedtestSetupScreen screen) {
    	super();
        this.screen = screen;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        screen.direction = position;
    }
    
    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
