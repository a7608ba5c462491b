/*
 * Backs a list view of discovered devices, showing hostname, IP, platform and firmware in each
 * row. updateDevices merges each scan result into the list, re-sorts it by hostname when an entry
 * is added, and drops entries whose timestamp is over 30 seconds old. getView reads the list in
 * that order, and DiscoveryItemClickListener indexes it with the clicked position.
 */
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

public final class DiscoveryListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    /**
     * Re-sorted by hostname with HostnameComparator after each addition; positions shift whenever
     * entries are added or pruned.
     */
    private ArrayList<DeviceIdentity> devices;
    
    public DiscoveryListAdapter(final Context context) {
        super();
        this.devices = new ArrayList();
        this.inflater = LayoutInflater.from(context);
    }
    
    public final boolean areAllItemsEnabled() {
        return true;
    }
    
    public final DeviceIdentity getDevice(final int position) {
        return this.devices.get(position);
    }
    
    public final int getCount() {
        return this.devices.size();
    }
    
    public final Object getItem(final int position) {
        return this.getDevice(position);
    }
    
    /**
     * The id is just the position, so it does not follow a device when the list is resorted.
     */
    public final long getItemId(final int position) {
        return position;
    }
    
    public final int getItemViewType(final int position) {
        return 0;
    }
    
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final DiscoveryViewHolder holder;
        View row;
        // A new row is inflated only when no recycled view is offered. Its TextViews are cached in
        // a DiscoveryViewHolder stored as the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new DiscoveryViewHolder(this);
            row = this.inflater.inflate(R.layout.discovery_list_entry, (ViewGroup)null);
            holder.hostnameView = (TextView)row.findViewById(R.id.discoveryHostname);
            holder.ipView = (TextView)row.findViewById(R.id.discoveryIp);
            holder.platformView = (TextView)row.findViewById(R.id.discoveryPlatform);
            holder.firmwareView = (TextView)row.findViewById(R.id.discoveryFirmware);
            row.setTag(holder);
        }
        else {
            row = convertView;
            holder = (DiscoveryViewHolder)convertView.getTag();
        }
        final DeviceIdentity deviceIdentity = this.devices.get(position);
        holder.hostnameView.setText((CharSequence)deviceIdentity.hostname);
        holder.ipView.setText((CharSequence)deviceIdentity.ipAddress);
        holder.platformView.setText((CharSequence)deviceIdentity.platform);
        holder.firmwareView.setText((CharSequence)deviceIdentity.firmware);
        return row;
    }
    
    public final int getViewTypeCount() {
        return 1;
    }
    
    public final boolean isEnabled(final int position) {
        return true;
    }
    
    /**
     * A null list is ignored, and an empty one changes nothing and does not notify the view.
     */
    public final void updateDevices(final ArrayList found) {
        if (found == null) {
            return;
        }
        final Iterator<DeviceIdentity> iterator = found.iterator();
        while (iterator.hasNext()) {
            final DeviceIdentity deviceIdentity = iterator.next();
            // Matching uses DeviceIdentity.equals; a match is replaced in place by the newer
            // object, keeping its position without resorting.
            if (this.devices.contains(deviceIdentity)) {
                this.devices.set(this.devices.indexOf(deviceIdentity), deviceIdentity);
            }
            else {
                this.devices.add(deviceIdentity);
                Collections.sort(this.devices, new HostnameComparator(this));
            }
            // Drop devices not seen within the last 30 seconds
            final long now = new Date().getTime();
            final HashSet<DeviceIdentity> stale = new HashSet<DeviceIdentity>();
            for (int i = 0; i < this.devices.size(); ++i) {
                // timestamp is compared with milliseconds since the epoch: with now at 100000, an
                // entry stamped 69999 is dropped and one stamped 70000 stays.
                if (this.devices.get(i).timestamp < now - 30000L) {
                    stale.add(this.devices.get(i));
                }
            }
            this.devices.removeAll(stale);
            this.notifyDataSetChanged();
        }
    }
}
