/*
 * Selection listener whose callbacks both do nothing, so a spinner using it has no side effects on
 * selection; the activity argument is discarded.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

final class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener {
    NoOpItemSelectedListener(InstallActivity activity) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
