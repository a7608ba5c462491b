/*
 * Caches one station row's views in its tag so StationListAdapter.getView looks them up once per
 * inflated row.
 */
package com.lorvarel.easyubnt;

import android.widget.ProgressBar;
import android.widget.TextView;

final class StationRowHolder {
    TextView nameView;
    TextView signalView;
    ProgressBar signalBar;
    TextView ccqView;
    TextView ratesView;
    TextView connectedTimeView;

    StationRowHolder(StationListAdapter adapter) {
    }
}
