package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

final class LanInterfaceSelectedListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity activity;
    private String[] lanNames;

    /**
     * The array must hold two names, because the handler indexes it with 1 - i.
     */
    LanInterfaceSelectedListener(InstallActivity activity, String[] strArr) {
        this.activity = activity;
        this.lanNames = strArr;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        // The text field shows the name not chosen for WAN. For example, i = 0 shows lanNames[1].
        // A position above 1 would index out of range.
        this.activity.setViewText(R.id.lanInterfaceText, this.lanNames[1 - i]);
        InstallActivity.wanInterface = Integer.valueOf(i);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
