/*
 * Runs device discovery on a background thread and delivers each round's result to the UI thread
 * in one of two modes. Given a DiscoveryListAdapter, it repeats a round every second until
 * cancelled and merges each result into the adapter. Given null, it runs one round and turns the
 * result into IP-sorted suggestions for a ConnectNewDeviceScreen. An exception from a round ends
 * the task, is shown to the user and sends the app back to EasyUbnt.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.b.a;
import android.view.WindowManager;

import calnoria.web.DeviceIdentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class DiscoveryTask extends AsyncTask<Object,ArrayList,Exception>
{
    private DiscoveryListAdapter adapter;
    private Activity activity;
    
    /**
     * Arguments: params[0] is the adapter or null, params[1] the activity. An interrupted sleep is
     * ignored; any other exception ends the task and is returned.
     */
    private Exception discoverDevices(final Object... params) {
        this.adapter = (DiscoveryListAdapter)params[0];
        this.activity = (Activity)params[1];
        while (!this.isCancelled()) {
            try {
                this.publishProgress(new ArrayList[] { a.discoverDevices() });
                // Without an adapter a single result is enough
                if (this.adapter == null) {
                    return null;
                }
                Thread.sleep(1000L);
            }
            catch (InterruptedException ignored) {}
            catch (Exception ex) {
                ex.printStackTrace();
                return ex;
            }
        }
        return null;
    }
    
    private static Long ipToLong(final String ip) {
        long value = 0L;
        final String[] octets = ip.split("\\.");
        for (int i = 0; i < octets.length; ++i) {
            value += (long)(Integer.parseInt(octets[i]) % 256 * Math.pow(256.0, 3 - i));
        }
        return value;
    }
    
    protected final Exception doInBackground(final Object... params) {
        return this.discoverDevices(params);
    }
    
    protected final void onPostExecute(final Exception ex) {
        if (this.isCancelled()) {
            return;
        }
        // A null result means no round failed, so there is nothing to report.
        if (ex == null) {
            return;
        }
        try {
            AppUtils.showException(this.activity, ex);
            final Intent intent = new Intent(this.activity, EasyUbnt.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above EasyUbnt.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
        }
        catch (WindowManager.BadTokenException e) {}
    }
    
    protected final void onProgressUpdate(final ArrayList[] results) {
        if (this.isCancelled()) {
            return;
        }
        if (this.adapter != null) {
            if (results[0] != null) {
                this.adapter.updateDevices(results[0]);
            }
        }
        else {
            // Without an adapter the activity must be a ConnectNewDeviceScreen; a null result
            // still passes it an empty suggestion list.
            final ArrayList devices = results[0];
            final ArrayList<HashMap<String, String>> suggestions = new ArrayList<HashMap<String, String>>();
            if (devices != null) {
                int count = 0;
                for (final DeviceIdentity deviceIdentity : (ArrayList<DeviceIdentity>) devices) {
                    // Only the first 20 devices become suggestions, and only those 20 are sorted
                    // by IP.
                    if (count == 20) {
                        break;
                    }
                    final HashMap<String, String> suggestion = new HashMap<String, String>();
                    suggestion.put("hostname", deviceIdentity.hostname);
                    suggestion.put("ip", deviceIdentity.ipAddress);
                    suggestion.put("ipInt", DiscoveryTask.ipToLong(deviceIdentity.ipAddress).toString());
                    suggestions.add(suggestion);
                    ++count;
                }
                Collections.sort(suggestions, new IpIntComparator(this));
            }
            ((ConnectNewDeviceScreen)this.activity).setSuggestions(suggestions);
        }
    }
}
