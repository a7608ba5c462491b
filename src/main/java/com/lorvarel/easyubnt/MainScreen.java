/*
 * Main menu for the device held in DeviceConnection. It shows the device's address and model,
 * starts a ConfigSaveTask on creation and routes each button to a screen or dialog. Actions that
 * change the device first check DeviceClient.readOnlyAccount, and backup and setpower also need
 * the config that AppUtils.loadLastConfig returns. Which buttons show depends on the device class
 * and on RadioChannelOptions.hasRadio, and the stations button is rechecked against the stored
 * config on every resume; onPause calls ConfigRowHolder2.cancelFirmwareUpgrade.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import calnoria.web.CalnoriaFDevice;
import calnoria.web.DeviceApi;
import calnoria.web.DeviceClient;
import calnoria.web.DeviceConnection;

import com.lorvarel.easyubntlite55.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MainScreen extends Activity
{
  /**
   * Created in onCreate and used by every loadLastConfig call, so the button handlers rely on
   * onCreate having completed.
   */
  Preferences preferences;
  
  static void cancelFirmwareUpgrade()
  {
    ConfigRowHolder2.cancelFirmwareUpgrade();
  }
  
  /**
   * Hides the stations button when the last loaded config has radio.1.mode "managed"; it is shown
   * otherwise.
   */
  public final void updateStationsButton()
  {
    HashMap config = AppUtils.loadLastConfig(this, preferences);
    if ((config != null) && (config.containsKey("radio.1.mode")) && (((String)config.get("radio.1.mode")).equals("managed"))) {
      findViewById(R.id.stationsBtn).setVisibility(View.GONE);
    } else {
      findViewById(R.id.stationsBtn).setVisibility(View.VISIBLE);
    }
  }
  
  public void backup(View view)
  {
    // While DeviceClient.readOnlyAccount is set, this and the other changing actions only show the
    // read-only toast.
    if (DeviceClient.readOnlyAccount)
    {
      AppUtils.showToast(this, R.string.error_readonly_account_action_not_possible);
      return;
    }
    HashMap config = AppUtils.loadLastConfig(this, preferences);
    // A null config means none is stored yet; backup and setpower then show the please-wait
    // message instead of opening a dialog.
    if (config == null)
    {
      new DisplayableException(R.string.info_please_wait).showMessage(this);
      return;
    }
    StringBuilder fileName = new StringBuilder();
    // The suggested name starts with the model, or with the host address when the model is null or
    // empty, followed by a space and the month-day and hour-minute parts.
    fileName.append((DeviceClient.deviceModel != null) && (DeviceClient.deviceModel.length() > 0) ? DeviceClient.deviceModel : DeviceConnection.address.getHostAddress());
    // HH is the 24-hour clock, so a backup at 14:05 and one at 02:05 suggest different names, ending
    // in "14-05.cfg" and "02-05.cfg".
    fileName.append(" ").append(new SimpleDateFormat("MM-dd HH-mm'.cfg'").format(new Date()));
    AppUtils.showTextInputDialog(this, R.string.dialog_choose_filename, fileName.toString(), new ConfigFileSaver(this));
  }
  
  public void install(View view)
  {
    if (DeviceClient.readOnlyAccount) {
      AppUtils.showToast(this, R.string.error_readonly_account_action_not_possible);
    } else {
      startActivity(new Intent(this, SiteSurveySetup.class));
    }
  }
  
  public void logout(View view)
  {
    finish();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.modern_main_menu);
    AppUtils.loadBannerAd(this);
    AppUtils.registerFinishOnBroadcast(this, "com.easyubnt.IP_CHANGE");
    // A NullPointerException while showing the address, as when DeviceConnection.address is null,
    // closes the screen before the preferences and the config task are set up.
    try
    {
      ((TextView)findViewById(R.id.ip)).setText(DeviceConnection.address.getHostAddress());
    }
    catch (NullPointerException e)
    {
      finish();
      return;
    }
    preferences = new Preferences(this);
    ConfigSaveTask configSaveTask = new ConfigSaveTask();
    configSaveTask.activity = this;
    configSaveTask.execute();
    ((TextView)findViewById(R.id.platform)).setText(DeviceClient.deviceModel);
    // A DeviceApi device makes the speed test button visible; any other device hides the syslog
    // button instead.
    if ((DeviceConnection.currentDevice() instanceof DeviceApi)) {
      findViewById(R.id.speedtestBtn).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.syslogBtn).setVisibility(View.GONE);
    }
    if ((DeviceConnection.currentDevice() instanceof CalnoriaFDevice))
    {
      findViewById(R.id.stationsBtn).setVisibility(View.GONE);
      findViewById(R.id.siteSurveyBtn).setVisibility(View.GONE);
    }
    // A device with radio hides the set power button; without radio the easy install button is
    // hidden instead.
    if (RadioChannelOptions.hasRadio()) {
      findViewById(R.id.setPowerBtn).setVisibility(View.GONE);
    } else {
      findViewById(R.id.easyInstallBtn).setVisibility(View.GONE);
    }
  }
  
  public void onPause()
  {
    super.onPause();
    ConfigRowHolder2.cancelFirmwareUpgrade();
  }
  
  public void onResume()
  {
    super.onResume();
    updateStationsButton();
  }
  
  public void onStart()
  {
    super.onStart();
    // Analytics activity start and stop are paired in onStart and onStop.
    com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
  }
  
  public void onStop()
  {
    super.onStop();
    com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
  }
  
  public void performance(View view)
  {
    startActivity(new Intent(this, PerformanceScreen.class));
  }
  
  public void reboot(View view)
  {
    if (DeviceClient.readOnlyAccount) {
      AppUtils.showToast(this, R.string.error_readonly_account_action_not_possible);
    } else {
      AppUtils.showConfirmDialog(this, R.string.reboot_, new RebootConfirmListener(this), null);
    }
  }
  
  public void setpower(View view)
  {
    if (DeviceClient.readOnlyAccount)
    {
      AppUtils.showToast(this, R.string.error_readonly_account_action_not_possible);
      return;
    }
    HashMap config = AppUtils.loadLastConfig(this, preferences);
    if (config == null)
    {
      new DisplayableException(R.string.info_please_wait).showMessage(this);
      return;
    }
    // The dialog is prefilled with the current radio.1.txpower value, and TxPowerListener gets the
    // same config map.
    AppUtils.showTextInputDialog(this, R.string.dialog_enter_new_output_power, (String)config.get("radio.1.txpower"), new TxPowerListener(this, config));
  }
  
  public void sitesurvey(View view)
  {
    if (DeviceClient.readOnlyAccount) {
      AppUtils.showToast(this, R.string.error_readonly_account_action_not_possible);
    } else {
      startActivity(new Intent(this, SiteSurveyScreen.class));
    }
  }
  
  public void stations(View view)
  {
    startActivity(new Intent(this, StationScreen.class));
  }
  
  public void status(View view)
  {
    startActivity(new Intent(this, StatusScreen.class));
  }
  
  public void syslog(View view)
  {
    startActivity(new Intent(this, SyslogScreen.class));
  }
  
  public void update(View view)
  {
    if (DeviceClient.readOnlyAccount) {
      AppUtils.showToast(this, R.string.error_readonly_account_action_not_possible);
    } else if (RadioChannelOptions.hasRadio()) {
      startActivity(new Intent(this, InstallActivity.class));
    } else {
      startActivity(new Intent(this, ConfigurationUploadScreen.class));
    }
  }
  
  public void upgrade(View view)
  {
    if (DeviceClient.readOnlyAccount) {
      AppUtils.showToast(this, R.string.error_readonly_account_action_not_possible);
    } else {
      ConfigRowHolder2.checkFirmware(this);
    }
  }
}
