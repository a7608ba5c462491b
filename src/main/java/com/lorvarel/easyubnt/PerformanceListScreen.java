/*
 * Lists the stored logins of one type, given by the "type" extra that the starting intent must
 * carry, and hands clicks and long clicks to its listener classes. The list is reloaded from
 * LoginStore on every resume, so entries added through DeviceAddScreen show up on return.
 * removeDevice edits the same devices list that the adapter displays.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorvarel.easyubntlite55.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PerformanceListScreen extends Activity
{
  SimpleAdapter adapter;
  ArrayList devices;
  private ListView deviceList;
  String type;
  
  /**
   * Deletes the stored login at position by its name. The row is removed only when the list still
   * holds that name at that position afterwards, and an out-of-range position does nothing.
   */
  static void removeDevice(PerformanceListScreen screen, int position) throws IOException
  {
    if ((screen.devices != null) && (screen.devices.size() > position))
    {
      HashMap device = (HashMap)screen.devices.get(position);
      LoginStore.removeLogin(screen, (String)device.get("name"));
      // Only drop the row if it still holds the deleted entry
      if ((screen.devices.size() > position) && ((String)((HashMap)screen.devices.get(position)).get("name")).equals(device.get("name"))) {
        screen.devices.remove(position);
      }
      screen.adapter.notifyDataSetChanged();
    }
  }
  
  public void addNewDevice(View view)
  {
    Intent intent = new Intent(this, DeviceAddScreen.class);
    // The new entry is created with this screen's type, such as "PING_ONLY" or "LOGIN".
    intent.putExtra("type", type);
    startActivity(intent);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_select);
    type = getIntent().getExtras().getString("type");
    deviceList = ((ListView)findViewById(R.id.storedDevices));
    deviceList.setEmptyView(findViewById(android.R.id.empty));
    deviceList.setOnItemClickListener(new PerformanceItemClickListener(this));
    deviceList.setOnItemLongClickListener(new PerformanceItemLongClickListener(this));
  }
  
  public void onResume()
  {
    super.onResume();
    devices = LoginStore.getLogins(this, type);
    adapter = new SimpleAdapter(this, devices, R.layout.device_list_entry, new String[] { "name", "ip", "username", "port" }, new int[] { R.id.devicelist_name, R.id.devicelist_ip, R.id.devicelist_username, R.id.devicelist_port });
    deviceList.setAdapter(adapter);
  }
  
  public void onStart()
  {
    super.onStart();
    com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
  }
  
  public void onStop()
  {
    super.onStop();
    com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
  }
}
