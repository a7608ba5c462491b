/*
 * Performance menu that opens PerformanceListScreen either for ping targets or for speed test
 * logins; only the "type" extra tells the two apart.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import calnoria.web.CalnoriaFDevice;
import calnoria.web.DeviceConnection;

import com.lorvarel.easyubntlite55.R;

public class PerformanceScreen extends Activity
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.performance_menu);
    // CalnoriaFDevice devices get no speed test button.
    if ((DeviceConnection.currentDevice() instanceof CalnoriaFDevice)) {
      findViewById(R.id.speedtestBtn).setVisibility(View.GONE);
    }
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
  
  public void ping(View view)
  {
    Intent intent = new Intent(this, PerformanceListScreen.class);
    // PerformanceListScreen reads this extra in onCreate, and it picks which stored logins are
    // listed.
    intent.putExtra("type", "PING_ONLY");
    startActivity(intent);
  }
  
  public void speedtest(View view)
  {
    Intent intent = new Intent(this, PerformanceListScreen.class);
    // "LOGIN" is also the type DeviceDatabase.loadDevices sets on each profile it reads.
    intent.putExtra("type", "LOGIN");
    startActivity(intent);
  }
}
