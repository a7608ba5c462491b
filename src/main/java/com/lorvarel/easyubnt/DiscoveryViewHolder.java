/*
 * Caches one discovery row's four TextViews so a recycled row is refilled without looking them up
 * again.
 */
package com.lorvarel.easyubnt;

import android.widget.TextView;

final class DiscoveryViewHolder
{
    TextView hostnameView;
    TextView ipView;
    TextView firmwareView;
    TextView platformView;
    
    DiscoveryViewHolder(final DiscoveryListAdapter discoveryListAdapter) {
        super();
    }
}
