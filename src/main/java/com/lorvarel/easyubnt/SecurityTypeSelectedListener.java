/*
 * Stores the security spinner position in the static InstallActivity.security and shows or hides
 * the pre-shared key field together with its title.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

final class SecurityTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    private InstallActivity activity;

    SecurityTypeSelectedListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        InstallActivity.security = position;
        // Position 0 hides the key field and its title, and every other position shows both.
        if (position == 0) {
            this.activity.hideView(R.id.presharedKeyText);
            this.activity.hideView(R.id.presharedKeyTitle);
            return;
        }
        this.activity.showView(R.id.presharedKeyText);
        this.activity.showView(R.id.presharedKeyTitle);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
