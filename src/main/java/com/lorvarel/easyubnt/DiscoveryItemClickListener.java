package com.lorvarel.easyubnt;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens ConnectNewDeviceScreen for the tapped discovered device.
 */
final class DiscoveryItemClickListener implements AdapterView.OnItemClickListener
{
    private DiscoveryScreen screen;
    
    DiscoveryItemClickListener(final DiscoveryScreen screen) {
        super();
        this.screen = screen;
    }
    
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        // The position indexes the adapter's current sorted list; ipAddress is the address shown as the
        // IP.
        final String ip = this.screen.discoveryAdapter.getDevice(position).ipAddress;
        final Intent intent = new Intent(this.screen, ConnectNewDeviceScreen.class);
        intent.putExtra("ip", ip);
        this.screen.startActivity(intent);
    }
}
