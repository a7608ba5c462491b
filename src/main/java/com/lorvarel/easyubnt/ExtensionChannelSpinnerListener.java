package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

final class ExtensionChannelSpinnerListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity activity;

    ExtensionChannelSpinnerListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes activity.extensionChannelList, so the list must match what the spinner currently
        // shows; the pair's second is an Integer.
        BaseSetupScreen.clockSelect = (Integer) ((LabeledPair) this.activity.extensionChannelList.get(position)).second;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
