/*
 * Shows the results of a DiscoveryTask in a list. The list's DiscoveryListAdapter is passed to the
 * task together with this activity. The scan starts in onResume rather than onCreate and is
 * cancelled in onPause, and taps on list items go to DiscoveryItemClickListener.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.lorvarel.easyubntlite55.R;

public class DiscoveryScreen extends Activity {
    /**
     * Package-private; the same instance is handed to DiscoveryTask through execute.
     */
    DiscoveryListAdapter discoveryAdapter;
    private AsyncTask scanTask;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.discoverylist);
        this.getIntent().getExtras();
        AppUtils.loadBannerAd(this);
        this.discoveryAdapter = new DiscoveryListAdapter(this);
        ListView listview = (ListView)this.findViewById(R.id.lvDiscovery);
        listview.setAdapter(this.discoveryAdapter);
        // Shown in place of the list while the adapter has no rows.
        listview.setEmptyView(this.findViewById(android.R.id.empty));
        listview.setOnItemClickListener(new DiscoveryItemClickListener(this));
    }

    public void onPause() {
        super.onPause();
        if(this.scanTask != null && !this.scanTask.isCancelled()) {
            this.scanTask.cancel(false);
        }

    }

    public void onResume() {
        super.onResume();
        // A new task starts when none exists or when the last one was cancelled on pause; a task
        // that finished on its own is not rerun.
        if(this.scanTask == null || this.scanTask.isCancelled()) {
            this.scanTask = (new DiscoveryTask()).execute(this.discoveryAdapter, this);
        }

    }

    public void onStart() {
        super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
    }

    public void onStop() {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }

}
