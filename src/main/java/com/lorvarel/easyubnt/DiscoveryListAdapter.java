package com.lorvarel.easyubnt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import calnoria.web.DeviceIdentity;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Lists discovered devices sorted by key, with devices not seen for 30 seconds removed.
 */
public final class DiscoveryListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList<DeviceIdentity> devices;
    
    public DiscoveryListAdapter(final Context context) {
        super();
        this.devices = new ArrayList();
        this.inflater = LayoutInflater.from(context);
    }
    
    public final boolean areAllItemsEnabled() {
        return true;
    }
    
    public final DeviceIdentity getDevice(final int n) {
        return this.devices.get(n);
    }
    
    public final int getCount() {
        return this.devices.size();
    }
    
    public final Object getItem(final int n) {
        return this.getDevice(n);
    }
    
    public final long getItemId(final int n) {
        return n;
    }
    
    public final int getItemViewType(final int n) {
        return 0;
    }
    
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        final DiscoveryViewHolder tag;
        View view2;
        // A new row is inflated only when no view can be recycled; the holder in its tag avoids
        // further findViewById calls.
        if (view == null) {
            tag = new DiscoveryViewHolder(this);
            view2 = this.inflater.inflate(R.layout.discovery_list_entry, (ViewGroup)null);
            tag.hostnameView = (TextView)view2.findViewById(R.id.discoveryHostname);
            tag.ipView = (TextView)view2.findViewById(R.id.discoveryIp);
            tag.platformView = (TextView)view2.findViewById(R.id.discoveryPlatform);
            tag.firmwareView = (TextView)view2.findViewById(R.id.discoveryFirmware);
            view2.setTag(tag);
        }
        else {
            view2 = view;
            tag = (DiscoveryViewHolder)view.getTag();
        }
        final DeviceIdentity deviceIdentity = this.devices.get(n);
        // key, group, url and label fill the hostname, IP, platform and firmware views.
        tag.hostnameView.setText((CharSequence)deviceIdentity.hostname);
        tag.ipView.setText((CharSequence)deviceIdentity.ipAddress);
        tag.platformView.setText((CharSequence)deviceIdentity.platform);
        tag.firmwareView.setText((CharSequence)deviceIdentity.firmware);
        return view2;
    }
    
    public final int getViewTypeCount() {
        return 1;
    }
    
    public final boolean isEnabled(final int n) {
        return true;
    }
    
    /**
     * A null or empty list changes nothing and does not refresh the view.
     */
    public final void updateDevices(final ArrayList c) {
        if (c == null) {
            return;
        }
        final Iterator<DeviceIdentity> iterator = c.iterator();
        while (iterator.hasNext()) {
            final DeviceIdentity deviceIdentity = iterator.next();
            // Matching uses DeviceIdentity.equals, so a known device is replaced in place and
            // keeps its sorted position.
            if (this.devices.contains(deviceIdentity)) {
                this.devices.set(this.devices.indexOf(deviceIdentity), deviceIdentity);
            }
            else {
                this.devices.add(deviceIdentity);
                // Sorting runs only when a device is added, because replacing one keeps the order.
                Collections.sort(this.devices, new HostnameComparator(this));
            }
            // Drop devices not seen within the last 30 seconds
            final long time = new Date().getTime();
            final HashSet<DeviceIdentity> set = new HashSet<DeviceIdentity>();
            for (int i = 0; i < this.devices.size(); ++i) {
                if (this.devices.get(i).timestamp < time - 30000L) {
                    set.add(this.devices.get(i));
                }
            }
            this.devices.removeAll(set);
            this.notifyDataSetChanged();
        }
    }
}
