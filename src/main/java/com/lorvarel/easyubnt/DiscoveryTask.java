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

/**
 * Publishes a device list every second until cancelled. With an adapter the list is updated;
 * without one, up to 20 suggestions go to a ConnectNewDeviceScreen.
 */
public final class DiscoveryTask extends AsyncTask<Object,ArrayList,Exception>
{
    private DiscoveryListAdapter adapter;
    private Activity activity;
    
    /**
     * Arguments: array[0] is the adapter or null, array[1] the activity. An interrupted sleep is
     * ignored; any other exception ends the task and is returned.
     */
    private Exception discoverDevices(final Object... array) {
        this.adapter = (DiscoveryListAdapter)array[0];
        this.activity = (Activity)array[1];
        while (!this.isCancelled()) {
            try {
                this.publishProgress(new ArrayList[] { a.discoverDevices() });
                // Without an adapter a single result is enough
                if (this.adapter == null) {
                    return null;
                }
                Thread.sleep(1000L);
            }
            catch (InterruptedException ex2) {}
            catch (Exception ex) {
                ex.printStackTrace();
                return ex;
            }
        }
        return null;
    }
    
    private static Long ipToLong(final String s) {
        long n = 0L;
        final String[] split = s.split("\\.");
        for (int i = 0; i < split.length; ++i) {
            n += (long)(Integer.parseInt(split[i]) % 256 * Math.pow(256.0, 3 - i));
        }
        return n;
    }
    
    protected final Exception doInBackground(final Object... array) {
        return this.discoverDevices(array);
    }
    
    protected final void onPostExecute(final Exception ex) {
        if (this.isCancelled()) {
            return;
        }
        // A null result means discovery ended normally.
        if (ex == null) {
            return;
        }
        try {
            AppUtils.showException(this.activity, ex);
            final Intent intent = new Intent(this.activity, EasyUbnt.class);
            // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so the activities above EasyUbnt are
            // removed.
            intent.setFlags(67108864);
            this.activity.startActivity(intent);
        }
        catch (WindowManager.BadTokenException ex2) {}
    }
    
    protected final void onProgressUpdate(final ArrayList[] array) {
        if (this.isCancelled()) {
            return;
        }
        if (this.adapter != null) {
            if (array[0] != null) {
                this.adapter.updateDevices(array[0]);
            }
        }
        else {
            final ArrayList list = array[0];
            final ArrayList<HashMap<String, String>> list2 = new ArrayList<HashMap<String, String>>();
            if (list != null) {
                int n = 0;
                for (final DeviceIdentity deviceIdentity : (ArrayList<DeviceIdentity>) list) {
                    // Suggestions are capped at 20 devices.
                    if (n == 20) {
                        break;
                    }
                    final HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("hostname", deviceIdentity.hostname);
                    hashMap.put("ip", deviceIdentity.ipAddress);
                    hashMap.put("ipInt", DiscoveryTask.ipToLong(deviceIdentity.ipAddress).toString());
                    list2.add(hashMap);
                    ++n;
                }
                Collections.sort(list2, new IpIntComparator(this));
            }
            ((ConnectNewDeviceScreen)this.activity).setSuggestions(list2);
        }
    }
}
