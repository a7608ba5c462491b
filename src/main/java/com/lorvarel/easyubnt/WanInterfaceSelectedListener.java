/*
 * Handles the install wizard's WAN interface spinner. It records the chosen position in a static
 * field and shows the other of exactly two interface names in the LAN text view, so the two
 * choices always differ.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

final class WanInterfaceSelectedListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity activity;
    private String[] interfaceNames;

    /**
     * The array must hold two names, because the handler indexes it with 1 - position.
     */
    WanInterfaceSelectedListener(InstallActivity activity, String[] interfaceNames) {
        this.activity = activity;
        this.interfaceNames = interfaceNames;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The text field shows the name not chosen for WAN. For example, position 0 shows
        // interfaceNames[1]. A position above 1 would index out of range.
        this.activity.setViewText(R.id.lanInterfaceText, this.interfaceNames[1 - position]);
        // The position itself is stored, not the name, so readers of wanInterface must map it back
        // through the same two-name array order.
        InstallActivity.wanInterface = Integer.valueOf(position);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
