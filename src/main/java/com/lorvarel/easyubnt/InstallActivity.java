/*
 * Drives a three-tab wizard that edits a wireless device's key/value configuration, then uploads
 * it to the device or saves it locally. Settings live in static fields. Those fields are filled
 * from stored preferences, from a configuration map or from a site-survey selection, pushed into
 * the form by fillFormFields and setupWirelessSpinners, and read back by readFormFields. On
 * upload, btnClickUpload validates the fields, buildConfigMap turns them into a full map on top of
 * a base configuration, and applyConfigMap hands it to saveConfig, sometimes after a confirmation
 * dialog. btnClickSave stores the same values in shared preferences and writes the built map to a
 * file. Because the state is static, every instance of the screen and every listener that touches
 * it shares one copy.
 */
package com.lorvarel.easyubnt;

import calnoria.web.DeviceClient;
import calnoria.web.DeviceConnection;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Implements LocationListener so this screen itself receives the GPS updates requested in
 * btnLocate. Several static helpers below take the activity as a parameter; they read and write
 * the static fields and reach the views through that parameter.
 */
public class InstallActivity extends BaseSetupScreen implements LocationListener
{
  /**
   * Obtained in onCreate from the location system service; every use checks it for null before
   * calling it.
   */
  private LocationManager locationManager;
  /**
   * Holds the Wireless, Network and System tabs in that order; btnClickNext moves through them by
   * index.
   */
  private TabHost tabHost;
  /**
   * Source of the starting values in loadFromPreferences, of the last configuration for
   * AppUtils.loadLastConfig, and the store for the last GPS position; btnClickSave writes through
   * PreferenceManager directly rather than through this object.
   */
  Preferences settings;
  /**
   * Base map for buildConfigMap when non-null; when null, both btnClickUpload and btnClickSave
   * load the last configuration through AppUtils.loadLastConfig instead. buildConfigMap works on a
   * copy, so this map itself is left as it is.
   */
  HashMap cachedConfig = null;
  
  /**
   * Host name written to resolv.host.1.name and passed as the connection name on reconnect;
   * loadFromPreferences defaults it to the device model.
   */
  static String  deviceName;

  /**
   * 0 selects station mode (radio.1.mode managed, ARP NAT on); any other value selects master
   * mode, with airMAX polling set from airmax. applySiteSurveySelection resets it to 0.
   */
  static Integer currentMode          = 0;
  static Integer frequency            = null;
  static Integer antenna              = null;
  /**
   * Security code 0 to 6: 0 is open, 1 to 3 use WPA and 4 to 6 use RSN, and within each group the
   * three values pair with TKIP CCMP, TKIP and CCMP. For example 5 means RSN with TKIP.
   * loadFromConfigMap leaves it null when it meets a combination outside this table.
   */
  static Integer security             = null;
  /**
   * Transmit power; loadFromPreferences clamps it to the min and max range, and the seek bar shows
   * it as an offset from minOutputPower.
   */
  static Integer outputPower          = null;
  /**
   * Set in onCreate from RadioChannelOptions before any clamp or seek bar setup reads them.
   */
  static Integer minOutputPower       = null;
  static Integer maxOutputPower       = null;
  /**
   * 0 means the bridge takes its management address from a DHCP client; any other value means a
   * static management address.
   */
  static Integer bridgeIpType         = null;
  /**
   * 0 is a DHCP client on the WAN, 1 a static WAN address, and any other value PPPoE.
   */
  static Integer routerIpType         = null;
  /**
   * 0 bridge, 1 router, 2 soho; loadFromConfigMap maps the netmode strings bridge, router and soho
   * onto these values.
   */
  static Integer networkMode          = null;
  /**
   * 0 gives the WAN role to ath0 in router mode; loadFromConfigMap sets 1 for any other WAN device
   * name.
   */
  static Integer wanInterface         = null;
  /**
   * 1 turns the DHCP server on in router and soho modes; any other value turns it off.
   */
  static Integer dhcpServerType       = null;

  /**
   * Controls only wireless.1.scan_list.status; the channel list itself is held in scanList.
   */
  static Boolean useScanList          = false;
  /**
   * When true, buildConfigMap writes a new crypt hash for users.1 and the reconnect uses
   * newPassword instead of the current connection password.
   */
  static Boolean updatePassword;
  /**
   * Chooses the HTTPS port and scheme for the reconnect and whether httpd.https is enabled in the
   * map.
   */
  static Boolean secureConnection;
  static Boolean nat;
  static Boolean blockManagement;
  static Boolean upnp;
  static Boolean dnsProxy;
  /**
   * Null leaves radio.1.dfs.status as the base map has it; otherwise buildConfigMap writes it only
   * for the high band outside country codes 840, 124 and 630.
   */
  static Boolean dfs                  = null;
  static Boolean pppoeEncryption;
  /**
   * Read only in master mode, where it sets radio.1.polling.
   */
  static Boolean airmax               = null;
  /**
   * Null leaves wireless.1.wds.status as the base map has it.
   */
  static Boolean wds                  = null;

  static String  ssid                 = null;
  static String  presharedKey         = null;
  static String  pppoeUsername;
  static String  pppoePassword;
  static String  pppoeServiceName;
  static String  pppoeFallbackIp;
  static String  pppoeFallbackNetmask;
  static String  bridgeDhcpFallbackIp;
  static String  bridgeDhcpFallbackNetmask;
  static String  bridgeStaticIp;
  static String  bridgeStaticNetmask;
  static String  bridgeStaticGateway;
  static String  bridgeStaticDns1;
  static String  bridgeStaticDns2;
  static String  routerDhcpFallbackIp;
  static String  routerDhcpFallbackNetmask;
  static String  routerStaticIp;
  static String  routerStaticNetmask;
  static String  routerStaticGateway;
  static String  routerStaticDns1;
  static String  routerStaticDns2;
  static String  dhcpRangeStart;
  static String  dhcpRangeEnd;
  static String  dhcpNetmask;
  static String  dhcpDns1;
  static String  dhcpDns2;
  static String  routerLanIp;
  static String  routerLanNetmask;
  static String  adminUsername;
  static String  newPassword;
  /**
   * Empty strings mean no coordinates; buildConfigMap then leaves system.latitude and
   * system.longitude at their base values.
   */
  static String  latitude             = "";
  static String  longitude            = "";
  static String  serverPort;
  static String  securePort;
  /**
   * Channel numbers separated by commas or spaces; btnClickUpload rejects any other character,
   * while an empty list passes.
   */
  static String  scanList             = "";
  /**
   * Site-survey values taken from the launching intent in onCreate; applySiteSurveySelection
   * applies them only when hasSsidExtra is true.
   */
  static String  pendingSsid;
  static SecurityType securityType;
  static CipherType   pairwiseCipher;
  static boolean        hasSsidExtra;
  
  /**
   * Writes into a top-level view; the view with this id must be an EditText or the cast throws.
   */
  public final void setViewText(int id, String value)
  {
    ((EditText) findViewById(id)).setText(value);
  }
  
  /**
   * Sends an intent that carries only an action through LocalBroadcastManager, so only receivers
   * registered inside this app's process get it.
   */
  private void sendBroadcastAction(String action)
  {
  Intent intent = new Intent();
  intent.setAction(action);
  android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }
  
  /**
   * Prepares the switch to the device once an upload is done. A key of at least 8 characters for a
   * non-empty SSID with security on is passed to WifiKeyStore, and an IOException from that call
   * is ignored. With reconnect true, it broadcasts com.easyubnt.IP_CHANGE and starts
   * ConnectNewDeviceScreen with the address, port, scheme, user and password the device will
   * answer to under the new settings.
   */
  public final void openNewDeviceConnection(Boolean reconnect)
  {
  if( security.intValue() != 0 && ssid != null && ssid.length() > 0 && presharedKey != null && presharedKey.length() >= 8 )
  {
  try
  {
  WifiKeyStore.putWifiKey(this, ssid, presharedKey);
  }
  catch( IOException e )
  {}
  }
  if(reconnect)
  {
  this.sendBroadcastAction("com.easyubnt.IP_CHANGE");
  String hostVar = networkMode.equals(0) ? ( bridgeIpType.equals(0) ? DeviceConnection.host : bridgeStaticIp ) : routerLanIp;
  Intent intent = new Intent(this, ConnectNewDeviceScreen.class);
  intent.putExtra("ipAddress", hostVar);
  // The port and the useHttps flag both follow secureConnection, so they always describe the same
  // scheme: for example true sends securePort with 1.
  intent.putExtra("port", secureConnection ? securePort : serverPort);
  intent.putExtra("useHttps", secureConnection ? 1 : 0);
  intent.putExtra("username", adminUsername);
  // When the password is not being changed, the password of the current connection is passed on.
  intent.putExtra("password", updatePassword ? newPassword : DeviceConnection.password);
  intent.putExtra("name", deviceName);
  intent.putExtra("fillform", true);
  startActivity(intent);
  }
  }
  
  /**
   * Reads a top-level EditText by id; readFormFields uses it for fields whose ids are not shared
   * between layouts.
   */
  private String getViewText(int id)
  {
  return ((EditText) findViewById(id)).getText().toString();
  }
  
  /**
   * Attaches AppUtils' wildcard dot watcher to a top-level field; fillFormFields calls it right
   * after setting each address-style text.
   */
  final void addDotWatcher(int id)
  {
    AppUtils.addWildcardDotWatcher(findViewById(id));
  }
  
  private boolean validateIpField(String ip, boolean acceptEmpty, String fieldName)
  {
    boolean validated = true;
    // The checks are skipped only when empty input is allowed and the text is empty.
    if( ( ! acceptEmpty ) || ( ! ip.equals("") ) )
    {
      if( ip.equals("") )
      {
        AppUtils.showErrorMessage(this, getString(R.string.error_field_cant_be_empty, fieldName));
        validated = false;
      }
      else if( ! Pattern.compile("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
      "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
      "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
      "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$").matcher(ip).matches() )
      {
        AppUtils.showErrorMessage(this, getString(R.string.error_field_has_incorrect_ip, fieldName));
        validated = false;
      }
    }
    return validated;
  }

  /**
   * Bridge and router layouts reuse the same child ids, for example staticIpText, so the lookup
   * goes through the containing layout first to reach the right copy.
   */
  private void addChildDotWatcher(final int layoutId, final int viewId)
  { 
    AppUtils.addWildcardDotWatcher( findViewById(layoutId).findViewById(viewId) );
  }
  
  private void setChildEditText(final int layoutId, final int viewId, String text)
  {
  ( (EditText) findViewById(layoutId).findViewById(viewId) ).setText(text);
  }
  
  /**
   * Sets the opposite state first, then attaches the listener, then sets the wanted state. That
   * way the listener always sees a real change and runs once with the final value. For example,
   * with enabled true the box goes to false, the listener is attached, and then setting true
   * triggers onCheckedChanged with true.
   */
  private void setCheckBoxListener(int id, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, boolean enabled)
  {
    CheckBox checkBox = (CheckBox) findViewById(id);
    checkBox.setChecked(!enabled);
    checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    checkBox.setChecked(enabled);
  }
  
  /**
   * Attaches the listener before checking a button, so it also runs for the starting selection.
   * The selection is a child position, not a view id: 1 checks the second RadioButton in the
   * group. A null selection leaves the group as the layout defines it.
   */
  private void setRadioGroupSelection(int id, RadioGroup.OnCheckedChangeListener onCheckedChangeListener, Integer selection)
  {
    RadioGroup radioGroup = ( (RadioGroup) findViewById(id) );
    radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    if( selection != null )
    {
      radioGroup.check( ( (RadioButton) radioGroup.getChildAt(selection) ).getId() );
    }
  }
  
  /**
   * Reading counterpart of setChildEditText, going through the containing layout because bridge
   * and router fields share ids.
   */
  private String getChildText(final int layoutId, final int viewId)
  {
  return ( (EditText) findViewById(layoutId).findViewById(viewId) ).getText().toString();
  }
  
  /**
   * Indices 1 to 19 are scanned and the first slot whose role equals the given role wins; -1
   * means no slot has that role.
   */
  private int findNetconfIndexByRole(HashMap map, String role)
  {
    int i;
    String slotRole;
    i=1;
    while(i<20) {
    // For example, with netconf.1.role bridge_port and netconf.2.role wan, a search for wan
    // returns 2, and a search for lan returns -1 when no slot up to 19 has that role.
    slotRole=getStringSetting(map, "netconf."+Integer.toString(i)+".role", "");
    if (slotRole.equals(role)) {
    return i;
    }
    i++;
    }
    return -1;
  }
  
  /**
   * Builds the full device map from the static fields on top of a copy of baseConfig, so keys it
   * never touches keep their base values. It writes the radio and wireless keys and the security
   * block. It then wipes and rebuilds every netconf.* slot except netconf.status, and the bridge
   * ports, for the chosen network mode. Next come the router-only firewall, WAN addressing and
   * DHCP server keys, and finally the HTTP, location, host name, scan list and admin user keys.
   * Upload and save both call it.
   */
  private HashMap buildConfigMap(HashMap baseConfig)
  {

    // Working on a copy leaves cachedConfig, or the freshly loaded last configuration, as it was.
    HashMap configMap = new HashMap(baseConfig);
    
    // NanoStation models have a second Ethernet port (eth1)
    int eth1Present  = DeviceClient.deviceModel!=null && DeviceClient.deviceModel.startsWith("NanoStation") ? 1 : 0;
    
    // Counts the non-empty static DNS entries so that resolv.nameserver.status is enabled only
    // when at least one is set.
    int nameserverCount=0;
  if (currentMode.equals(0)) {
      configMap.put("ebtables.sys.arpnat.status", "enabled");
      configMap.put("radio.1.mode", "managed");
  } else {
      configMap.put("ebtables.sys.arpnat.status", "disabled");
      configMap.put("radio.1.mode", "master");
      // Unboxed here, so airmax must be non-null in master mode; both loadFromPreferences and
      // loadFromConfigMap set it.
      if (airmax) {
      configMap.put("radio.1.polling", "enabled");
      }
      else {
      configMap.put("radio.1.polling", "disabled");
      }
  }
  // Country keys are written only when the radio does not dictate its own code; code 511 also
  // turns off both regulatory obey flags.
  if( ( RadioChannelOptions.getCountryCode() == null ) && countryCode != null )
  {
      configMap.put("radio.1.countrycode", countryCode.toString());
      configMap.put("radio.countrycode", countryCode.toString());
      if( (countryCode.equals(511))  )
      {
      configMap.put("radio.1.obey", "disabled");
      configMap.put("radio.1.reg_obey", "disabled");
      }
  }

  // applyRadioMode receives the mode name that RadioChannelOptions.buildModeName derives from
  // width, mode, frequency and clockSelect.
  applyRadioMode(channelWidth, configMap, currentMode.intValue(), RadioChannelOptions.buildModeName(channelWidth, currentMode, frequency, clockSelect));

  // channelShift 0 writes shift 0; any other value writes whatever
  // RadioChannelOptions.getChanShift returns.
  if( channelShift.equals(0) )
  {
      configMap.put("radio.1.chanshift", "0");
  }
  else
  {
      configMap.put("radio.1.chanshift", String.valueOf(RadioChannelOptions.getChanShift()));
  }

    configMap.put("radio.1.freq", String.valueOf(frequency));

    if( antenna != null )
    {
    configMap.put("radio.1.antenna.id", String.valueOf(antenna));
    }

    if( dfs != null )
    {
    // Only high-band radios outside country codes 840, 124 and 630 get the DFS switch written; in
    // every other case the base value stays.
    if( RadioChannelOptions.isHighBand() && countryCode.intValue() != 840 && countryCode.intValue() != 124 && countryCode.intValue() != 630 )
    {
    if(dfs)
    {
        configMap.put("radio.1.dfs.status", "enabled");
    }
    else
    {
        configMap.put("radio.1.dfs.status", "disabled");
    }
    }
    }

    if( wds != null )
    {
    if( wds )
    {
        configMap.put( "wireless.1.wds.status", "enabled" );
    }
    else
    {
        configMap.put( "wireless.1.wds.status", "disabled" );
    }
    }

    if( useScanList != null )
    {
    if( useScanList )
    {
        configMap.put("wireless.1.scan_list.status", "enabled");
    }
    else
    {
        configMap.put("wireless.1.scan_list.status", "disabled");
    }
    }

    if( ssid != null )
    {
    configMap.put("wireless.1.ssid", ssid);
    }

    if( outputPower != null )
    {
    configMap.put("radio.1.txpower", String.valueOf(outputPower));
    }

    // Open-security defaults are written first. The branches below overwrite them when security is
    // on; otherwise these values stand.
    configMap.put("wireless.1.security", "none");
    configMap.put("wpasupplicant.device.1.status", "disabled");
    configMap.put("wpasupplicant.status", "disabled");
    configMap.put("wireless.1.security.type", "none");
    if( security != null )
    {
    // Security 0 switches off the authenticator and EAP frame filtering.
    if( security.equals(0) )
    {
        configMap.put( "aaa.status", "disabled" );
        configMap.put( "aaa.1.status", "disabled" );
        configMap.put( "ebtables.sys.eap.status", "disabled" );
    }
    else
    {
    // In station mode the device uses wpa_supplicant on ath0. Security 1 to 3 selects the WPA
    // protocol and 4 to 6 selects RSN. The pairs 1/4, 2/5 and 3/6 pick TKIP CCMP, TKIP and CCMP.
    // For example, security 6 gives RSN with CCMP.
    if (currentMode.equals(0))
    {
        configMap.put("aaa.status", "disabled");
        configMap.put("aaa.1.status", "disabled");
        configMap.put("wpasupplicant.status", "enabled");
        configMap.put("wpasupplicant.device.1.status", "enabled");
        configMap.put("wpasupplicant.device.1.profile", "WPA-PSK");
        configMap.put("wpasupplicant.profile.1.name", "WPA-PSK");
        configMap.put("wpasupplicant.profile.1.network.1.key_mgmt.1.name", "WPA-PSK");
        configMap.put("wpasupplicant.device.1.devname", "ath0");
        configMap.put("wpasupplicant.device.1.driver", "madwifi");
        if (security > 0 && security <= 3) {
        configMap.put("wpasupplicant.profile.1.network.1.proto.1.name", "WPA");
        }
        else {
        configMap.put("wpasupplicant.profile.1.network.1.proto.1.name", "RSN");
        }
        if (security==1 || security==4) {
        configMap.put("wpasupplicant.profile.1.network.1.pairwise.1.name", "TKIP CCMP");
        }
        else {
        if (security==2 || security==5) {
        configMap.put("wpasupplicant.profile.1.network.1.pairwise.1.name", "TKIP");
        }
        else {
        configMap.put("wpasupplicant.profile.1.network.1.pairwise.1.name", "CCMP");
        }
        }
        configMap.put("wpasupplicant.profile.1.network.1.ssid", ssid);
        configMap.put("wpasupplicant.profile.1.network.1.eap.1.status", "disabled");
        configMap.put("wpasupplicant.profile.1.network.1.bssid", "");
    }
    else {
        // In master mode the aaa authenticator serves the key. wpa.mode is 1 for codes 1 to 3 and
        // 2 for 4 to 6, with the same cipher pairing, so security 2 gives mode 1 with TKIP.
        configMap.put("aaa.status", "enabled");
        configMap.put("aaa.1.status", "enabled");
        if (security > 0 && security <= 3) {
        configMap.put("aaa.1.wpa.mode", "1");
        }
        else {
        configMap.put("aaa.1.wpa.mode", "2");
        }
        if (security==1 || security==4) {
        configMap.put("aaa.1.wpa.1.pairwise", "TKIP CCMP");
        }
        else {
        if (security==2 || security==5) {
        configMap.put("aaa.1.wpa.1.pairwise", "TKIP");
        }
        else {
        configMap.put("aaa.1.wpa.1.pairwise", "CCMP");
        }
        }
        configMap.put("aaa.1.br.devname", "br0");
        configMap.put("aaa.1.devname", "ath0");
        configMap.put("aaa.1.driver", "madwifi");
        configMap.put("aaa.1.ssid", ssid);
        configMap.put("aaa.1.radius.auth.1.status", "disabled");
        configMap.put("aaa.1.radius.acct.1.status", "disabled");
        configMap.put("aaa.1.radius.macacl.status", "disabled");
    }
    // Shared by both roles: EAP filtering on ath0, and the key stored under both the aaa and
    // wpasupplicant paths, which loadFromConfigMap can read back from either.
    configMap.put("ebtables.sys.eap.1.devname", "ath0");
    configMap.put("ebtables.sys.eap.1.status", "enabled");
    configMap.put("ebtables.sys.eap.status", "enabled");
    configMap.put("ebtables.sys.status", "enabled");
    configMap.put("aaa.1.wpa.psk", presharedKey);
    configMap.put("wpasupplicant.profile.1.network.1.psk", presharedKey);
    configMap.put("aaa.1.wpa.key.1.mgmt", "WPA-PSK");
    }
    }

    // The auto-IP flag of the management interface is read before the wipe below erases it: slot 3
    // in bridge mode, slot 1 in router and soho.
    boolean autoIpWasEnabled;
  if (networkMode.intValue() == 0)
  {
    autoIpWasEnabled = configMap.containsKey("netconf.3.autoip.status") && ((String)configMap.get("netconf.3.autoip.status")).equals("enabled");
  }

    else
  {
    autoIpWasEnabled = configMap.containsKey("netconf.1.autoip.status") && ((String)configMap.get("netconf.1.autoip.status")).equals("enabled");
  }

  // Iterates over a snapshot array of the keys, so removing entries cannot disturb the loop. It
  // removes every netconf.* key except netconf.status and every bridge.1.port.* key, leaving no
  // slot behind from the old layout.
  for (String key : (String[])configMap.keySet().toArray(new String[configMap.size()])) {
    if (key.startsWith("netconf.") && ! key.equals("netconf.status") || key.startsWith("bridge.1.port.")) {
      configMap.remove(key);
    }
  }
    
  // Slots 1 to 4 start with auto-IP and the MAC override off and an empty MAC; the mode branches
  // below fill in the rest of each slot.
  configMap.put("netconf.1.autoip.status", "disabled");
  configMap.put("netconf.1.hwaddr.mac", "");
  configMap.put("netconf.1.hwaddr.status", "disabled");
  configMap.put("netconf.2.autoip.status", "disabled");
  configMap.put("netconf.2.hwaddr.mac", "");
  configMap.put("netconf.2.hwaddr.status", "disabled");
  configMap.put("netconf.3.autoip.status", "disabled");
  configMap.put("netconf.3.hwaddr.mac", "");
  configMap.put("netconf.3.hwaddr.status", "disabled");
  configMap.put("netconf.4.autoip.status", "disabled");
  configMap.put("netconf.4.hwaddr.mac", "");
  configMap.put("netconf.4.hwaddr.status", "disabled");

  // The auto-IP flag is the only value kept from the old slots, and it goes back to the same slot
  // it was read from.
  if( autoIpWasEnabled )
  {
    if (networkMode.intValue() == 0)
    {
    configMap.put("netconf.3.autoip.status", "enabled");
    }
    else
    {
    configMap.put("netconf.1.autoip.status", "enabled");
    }
  }

  if( networkMode.intValue() == 0 )
  {
    configMap.put("netmode", "bridge");
    configMap.put("bridge.status", "enabled");
    configMap.put("bridge.1.devname", "br0");
    configMap.put("bridge.1.fd", "1");
    configMap.put("bridge.1.port.1.devname", "eth0");
    configMap.put("bridge.1.port.1.status", "enabled");
    configMap.put("bridge.1.port.2.devname", "ath0");
    configMap.put("bridge.1.port.2.status", "enabled");
    if( eth1Present != 0 )
    {
    configMap.put("bridge.1.port.3.devname", "eth1");
    configMap.put("bridge.1.port.3.status", "enabled");
    }
    configMap.put("bridge.1.status", "enabled");
    configMap.put("bridge.1.stp.status", "disabled");
    configMap.put("ebtables.status", "enabled");
    configMap.put("ebtables.sys.status", "enabled");
    configMap.put("ebtables.sys.arpnat.1.devname", "ath0");
    configMap.put("ebtables.sys.arpnat.1.status", "enabled");
    configMap.put("netconf.1.devname", "eth0");
    configMap.put("netconf.1.role", "bridge_port");
    configMap.put("netconf.1.ip", "0.0.0.0");
    configMap.put("netconf.1.status", "enabled");
    configMap.put("netconf.1.up", "enabled");
    configMap.put("netconf.2.allmulti", "enabled");
    configMap.put("netconf.2.devname", "ath0");
    configMap.put("netconf.2.ip", "0.0.0.0");
    configMap.put("netconf.2.role", "bridge_port");
    configMap.put("netconf.2.status", "enabled");
    configMap.put("netconf.2.up", "enabled");
    configMap.put("netconf.3.devname", "br0");
    configMap.put("netconf.3.role", "mlan");
    configMap.put("netconf.3.status", "enabled");
    configMap.put("netconf.3.up", "enabled");
    // Slot 4 is written as an eth1 bridge port on every model; only bridge port 3 depends on
    // eth1Present.
    configMap.put("netconf.4.status", "enabled");
    configMap.put("netconf.4.devname", "eth1");
    configMap.put("netconf.4.mtu", "1500");
    configMap.put("netconf.4.role", "bridge_port");
    configMap.put("netconf.4.autoip.status", "disabled");
    configMap.put("netconf.4.hwaddr.status", "disabled");
    configMap.put("netconf.4.hwaddr.mac", "");
    configMap.put("netconf.4.ip", "0.0.0.0");
    configMap.put("netconf.4.netmask", "255.255.255.0");
    configMap.put("netconf.4.up", "enabled");
    configMap.put("netconf.4.promisc", "enabled");
    configMap.put("route.1.devname", "br0");

    // DHCP management address: the client on br0 with its fallback address, no static route, and
    // slot 3 left at 0.0.0.0.
    if( bridgeIpType.intValue() == 0 )
    {
    configMap.put("dhcpc.1.devname", "br0");
    configMap.put("dhcpc.1.fallback", bridgeDhcpFallbackIp);
    configMap.put("dhcpc.1.fallback_netmask", bridgeDhcpFallbackNetmask);
    configMap.put("dhcpc.1.status", "enabled");
    configMap.put("dhcpc.status", "enabled");
    configMap.put("route.1.status", "disabled");
    configMap.put("route.status", "disabled");
    configMap.put("netconf.3.ip", "0.0.0.0");
    configMap.put("netconf.3.netmask", "255.255.255.0");
    }
    else
    {
    // Static management address on slot 3, with route 1 through the gateway; each DNS slot is
    // enabled only when its text is non-empty.
    configMap.put("dhcpc.status", "disabled");
    configMap.put("dhcpc.1.status", "disabled");
    configMap.put("route.1.status", "enabled");
    configMap.put("route.status", "enabled");
    configMap.put("netconf.3.ip", bridgeStaticIp);
    configMap.put("netconf.3.netmask", bridgeStaticNetmask);
    configMap.put("route.1.gateway", bridgeStaticGateway);
    if( ( bridgeStaticDns1 != null ) && ! bridgeStaticDns1.equals("") )
    {
        configMap.put("resolv.nameserver.1.ip", bridgeStaticDns1);
        configMap.put("resolv.nameserver.1.status", "enabled");
        nameserverCount=nameserverCount+1;
    }
    else
    {
        configMap.put("resolv.nameserver.1.ip", "");
        configMap.put("resolv.nameserver.1.status", "disabled");
    }
    if( ( bridgeStaticDns2 != null ) && ! bridgeStaticDns2.equals("") )
    {
        nameserverCount=nameserverCount+1;
        configMap.put("resolv.nameserver.2.ip", bridgeStaticDns2);
        configMap.put("resolv.nameserver.2.status", "enabled");
    }
    else
    {
        configMap.put("resolv.nameserver.2.ip", "");
        configMap.put("resolv.nameserver.2.status", "disabled");
    }
    if (nameserverCount > 0) {
        configMap.put("resolv.nameserver.status", "enabled");
    }
    else {
        configMap.put("resolv.nameserver.status", "disabled");
    }
    }
  }
  else {

  // Device names for the WAN and LAN roles. Soho puts WAN on eth0 and LAN on ath0. Router with
  // wanInterface non-zero puts WAN on br0 (two-port models) or eth0, and LAN on ath0. Router with
  // wanInterface 0 puts WAN on ath0 and LAN on br0 or eth0.
  String wanDeviceName;

  String lanDeviceName;

  // For example, networkMode 1 with wanInterface 0 on a single-port model gives WAN ath0 and LAN
  // eth0.
  if (networkMode.intValue() == 2 || wanInterface.intValue() != 0) {
    if (networkMode.intValue() != 2) {
      if (eth1Present != 0) {
        wanDeviceName = "br0";
      }
      else {
      wanDeviceName = "eth0";
      }
    }

    else {
    wanDeviceName = "eth0";
    }
    lanDeviceName = "ath0";
  }
  else {
    wanDeviceName = "ath0";
    if (eth1Present != 0) {
      lanDeviceName = "br0";
    }
    else {
    lanDeviceName = "eth0";
    }
  }

  // Soho: the wireless side (ath0, and eth1 on two-port models) is bridged in br0, while eth0
  // carries the WAN.
  if( networkMode.intValue() == 2 )
  {
    configMap.put("netmode", "soho");
    configMap.put("bridge.1.devname", "br0");
    configMap.put("bridge.1.fd", "1");
    configMap.put("bridge.1.port.1.devname", "ath0");
    configMap.put("bridge.1.port.1.status", "enabled");
    if( eth1Present != 0 )
    {
        configMap.put("bridge.1.port.2.devname", "eth1");
        configMap.put("bridge.1.port.2.status", "enabled");
    }
    configMap.put("bridge.1.status", "enabled");
    configMap.put("bridge.1.stp.status", "disabled");
    configMap.put("bridge.status", "enabled");
    configMap.put("ebtables.status", "enabled");
    configMap.put("ebtables.sys.arpnat.1.devname", "ath0");
    configMap.put("ebtables.sys.arpnat.1.status", "enabled");
    configMap.put("ebtables.sys.arpnat.status", "enabled");
    configMap.put("ebtables.sys.eap.1.devname", "ath0");
    configMap.put("ebtables.sys.eap.1.status", "enabled");
    configMap.put("ebtables.sys.eap.status", "disabled");
    configMap.put("ebtables.sys.status", "enabled");
    configMap.put("ebtables.sys.vlan.status", "disabled");
  }
  else
  {
    // Router: a br0 bridge is configured only on two-port models, and ebtables is switched off.
    configMap.put("netmode", "router");
    if( eth1Present != 0 )
    {
        configMap.put("bridge.status", "enabled");
        configMap.put("bridge.1.devname", "br0");
        configMap.put("bridge.1.fd", "1");
        configMap.put("bridge.1.port.1.devname", "eth0");
        configMap.put("bridge.1.port.1.status", "enabled");
        configMap.put("bridge.1.port.2.devname", "ath0");
        configMap.put("bridge.1.port.2.status", "enabled");
        configMap.put("bridge.1.port.2.devname", "eth1");
        configMap.put("bridge.1.port.2.status", "enabled");
    }
    else
    {
        configMap.put("bridge.status", "disabled");
    }
    configMap.put("ebtables.status", "disabled");
    configMap.put("ebtables.sys.status", "disabled");
  }
  // Slot 1 takes the WAN role in both router and soho layouts; its address is decided by
  // routerIpType further down.
  configMap.put("netconf.1.devname", wanDeviceName);
  configMap.put("netconf.1.role", "wan");
  configMap.put("netconf.1.ip", "0.0.0.0");
  configMap.put("netconf.1.status", "enabled");
  configMap.put("netconf.1.up", "enabled");
  configMap.put("netconf.1.mtu", "1500");
  configMap.put("netconf.2.devname", lanDeviceName);
  configMap.put("netconf.2.mtu", "1500");
  configMap.put("netconf.3.mtu", "1500");
  // Soho keeps the LAN address on br0 in slot 3 and makes slot 2 a plain bridge port; router puts
  // the LAN address directly on slot 2.
  if( networkMode.intValue() == 2 )
  {
    configMap.put("netconf.2.ip", "0.0.0.0");
    configMap.put("netconf.2.netmask", "255.255.255.0");
    configMap.put("netconf.2.role", "bridge_port");
  }
  else
  {
    configMap.put("netconf.2.ip", routerLanIp);
    configMap.put("netconf.2.netmask", routerLanNetmask);
    configMap.put("netconf.2.role", "lan");
  }
  configMap.put("netconf.2.status", "enabled");
  configMap.put("netconf.2.up", "enabled");
  // Slot for an extra management interface, written after the role slots; its number depends on
  // how many slots the mode used.
  int mlanIndex = 5;
  // Soho with eth1 makes slot 4 an eth1 bridge port and puts management in slot 5; without eth1,
  // management takes slot 4. Either way the management slot is on eth0 and disabled.
  if( networkMode.intValue() == 2 )
  {
    configMap.put("netconf.3.devname", "br0");
    configMap.put("netconf.3.role", "lan");
    configMap.put("netconf.3.status", "enabled");
    configMap.put("netconf.3.up", "enabled");
    configMap.put("netconf.3.ip", routerLanIp);
    configMap.put("netconf.3.netmask", routerLanNetmask);
    if( eth1Present != 0 )
    {
        configMap.put("netconf.4.status", "enabled");
        configMap.put("netconf.4.devname", "eth1");
        configMap.put("netconf.4.mtu", "1500");
        configMap.put("netconf.4.role", "bridge_port");
        configMap.put("netconf.4.autoip.status", "disabled");
        configMap.put("netconf.4.hwaddr.status", "disabled");
        configMap.put("netconf.4.hwaddr.mac", "");
        configMap.put("netconf.4.ip", "0.0.0.0");
        configMap.put("netconf.4.netmask", "255.255.255.0");
        configMap.put("netconf.4.up", "enabled");
        mlanIndex = 5;
    }
    else
    {
        mlanIndex = 4;
    }
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".autoip.status", "disabled");
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".devname", "eth0");
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".hwaddr.mac", "");
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".hwaddr.status", "disabled");
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".mtu", "1500");
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".role", "mlan");
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".up", "enabled");
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".status", "disabled");
  }
  else
  {
    if( eth1Present != 0 )
    {
        configMap.put("netconf.3.status", "enabled");
        configMap.put("netconf.3.devname", "eth0");
        configMap.put("netconf.3.mtu", "1500");
        configMap.put("netconf.3.role", "bridge_port");
        configMap.put("netconf.3.autoip.status", "disabled");
        configMap.put("netconf.3.hwaddr.status", "disabled");
        configMap.put("netconf.3.hwaddr.mac", "");
        configMap.put("netconf.3.ip", "0.0.0.0");
        configMap.put("netconf.3.netmask", "255.255.255.0");
        configMap.put("netconf.3.up", "enabled");
        configMap.put("netconf.3.promisc", "enabled");
        configMap.put("netconf.4.status", "enabled");
        configMap.put("netconf.4.devname", "eth1");
        configMap.put("netconf.4.mtu", "1500");
        configMap.put("netconf.4.role", "bridge_port");
        configMap.put("netconf.4.autoip.status", "disabled");
        configMap.put("netconf.4.hwaddr.status", "disabled");
        configMap.put("netconf.4.hwaddr.mac", "");
        configMap.put("netconf.4.ip", "0.0.0.0");
        configMap.put("netconf.4.netmask", "255.255.255.0");
        configMap.put("netconf.4.up", "enabled");
        configMap.put("netconf.4.promisc", "enabled");
    }
    else
    {
        mlanIndex = 3;
    }
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".devname", wanDeviceName);
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".role", "mlan");
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".status", "disabled");
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".up", "enabled");
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".ip", "192.168.1.20");
    configMap.put("netconf." + String.valueOf(mlanIndex) + ".netmask", "255.255.255.0");
  }
  configMap.put("route.1.devname", wanDeviceName);

  // Firewall keys are only written in router and soho modes; bridge mode keeps whatever the base
  // map had for them.
  configMap.put("iptables.status", "enabled");
  configMap.put("iptables.sys.portfw.status", "disabled");
  configMap.put("iptables.sys.status", "enabled");

  // With PPPoE (routerIpType 2), masquerading applies to the ppp+ interfaces; otherwise it applies
  // to the WAN device.
  if( nat )
  {
    if (routerIpType.intValue() == 2)
    {
    configMap.put("iptables.sys.masq.1.devname", "ppp+");
    }
    else
    {
    configMap.put("iptables.sys.masq.1.devname", wanDeviceName);
    }
    configMap.put("iptables.sys.masq.1.status", "enabled");
    configMap.put("iptables.sys.masq.status", "enabled");
  }
  else
  {
    configMap.put("iptables.sys.masq.status", "disabled");
  }

  // Management blocking follows the same rule as NAT: ppp+ under PPPoE, otherwise the WAN device.
  if( blockManagement )
  {
    if (routerIpType.intValue() == 2)
    {
    configMap.put("iptables.sys.mgmt.1.devname", "ppp+");
    }
    else
    {
    configMap.put("iptables.sys.mgmt.1.devname", wanDeviceName);
    }
    configMap.put("iptables.sys.mgmt.1.status", "enabled");
    configMap.put("iptables.sys.mgmt.status", "enabled");
  }
  else
  {
    configMap.put("iptables.sys.mgmt.status", "disabled");
  }

  // UPnP listens on the LAN address and netmask and maps ports on the WAN device.
  if( upnp )
  {
    configMap.put("iptables.sys.upnpd.devname", wanDeviceName);
    configMap.put("iptables.sys.upnpd.status", "enabled");
    configMap.put("upnpd.devname", wanDeviceName);
    configMap.put("upnpd.listening.1.ip", routerLanIp);
    configMap.put("upnpd.listening.1.netmask", routerLanNetmask);
    configMap.put("upnpd.listening.1.status", "enabled");
    configMap.put("upnpd.status", "enabled");
  }
  else
  {
    configMap.put("iptables.sys.upnpd.devname", "");
    configMap.put("iptables.sys.upnpd.status", "disabled");
    configMap.put("upnpd.status", "disabled");
  }

  if (routerIpType.intValue() == 0 )
  {
    configMap.put("dhcpc.1.devname", wanDeviceName);
    configMap.put("dhcpc.1.fallback", routerDhcpFallbackIp);
    configMap.put("dhcpc.1.fallback_netmask", routerDhcpFallbackNetmask);
    configMap.put("dhcpc.1.status", "enabled");
    configMap.put("dhcpc.status", "enabled");
    configMap.put("route.1.status", "disabled");
    configMap.put("route.status", "disabled");
    configMap.put("netconf.1.ip", "0.0.0.0");
    configMap.put("netconf.1.netmask", "255.255.255.0");
    configMap.put("ppp.status", "disabled");
  }
  else if (routerIpType.intValue() == 1)
  {
    configMap.put("dhcpc.status", "disabled");
    configMap.put("netconf.1.ip", routerStaticIp);
    configMap.put("netconf.1.netmask", routerStaticNetmask);
    configMap.put("dhcpc.1.status", "disabled");
    configMap.put("route.1.gateway", routerStaticGateway);
    configMap.put("route.1.devname", wanDeviceName);
    configMap.put("route.1.ip", "0.0.0.0");
    configMap.put("route.1.netmask", "0");
    configMap.put("route.1.status", "enabled");
    configMap.put("route.status", "enabled");
    if( ( routerStaticDns1 != null ) && ! routerStaticDns1.equals("") )
    {
        configMap.put("resolv.nameserver.1.ip", routerStaticDns1);
        configMap.put("resolv.nameserver.1.status", "enabled");
        nameserverCount=1;
    }
    else
    {
        configMap.put("resolv.nameserver.1.ip", "");
        configMap.put("resolv.nameserver.1.status", "disabled");
        nameserverCount=0;
    }
    if( ( routerStaticDns2 != null ) && ! routerStaticDns2.equals("") )
    {
        nameserverCount=nameserverCount+1;
        configMap.put("resolv.nameserver.2.ip", routerStaticDns2);
        configMap.put("resolv.nameserver.2.status", "enabled");
    }
    else
    {
        configMap.put("resolv.nameserver.2.ip", "");
        configMap.put("resolv.nameserver.2.status", "disabled");
    }
    if (nameserverCount > 0) {
        configMap.put("resolv.nameserver.status", "enabled");
    }
    else {
        configMap.put("resolv.nameserver.status", "disabled");
    }
    configMap.put("ppp.status", "disabled");
  }
  else
  {
    configMap.put("dhcpc.1.status", "disabled");
    configMap.put("dhcpc.status", "enabled");
    configMap.put("route.1.status", "disabled");
    configMap.put("route.status", "disabled");
    configMap.put("netconf.1.ip", "0.0.0.0");
    configMap.put("netconf.1.netmask", "255.255.255.255");
    configMap.put("netconf.1.promisc", "enabled");
    configMap.put("ppp.1.devname", wanDeviceName);
    configMap.put("ppp.1.fallback", pppoeFallbackIp);
    configMap.put("ppp.1.fallback_netmask", pppoeFallbackNetmask);
    configMap.put("ppp.1.mru", "1492");
    configMap.put("ppp.1.mtu", "1492");
    configMap.put("ppp.1.name", pppoeUsername);
    configMap.put("ppp.1.password", pppoePassword);
    configMap.put("ppp.1.pppoe_service", pppoeServiceName);
    if( pppoeEncryption )
    {
        configMap.put("ppp.1.require.mppe128", "enabled");
    }
    else
    {
        configMap.put("ppp.1.require.mppe128", "disabled");
    }
    configMap.put("ppp.1.status", "enabled");
    configMap.put("ppp.status", "enabled");
    configMap.put("resolv.nameserver.1.ip", "");
    configMap.put("resolv.nameserver.1.status", "disabled");
    configMap.put("resolv.nameserver.2.ip", "");
    configMap.put("resolv.nameserver.2.status", "disabled");
    configMap.put("resolv.nameserver.status", "enabled");
    configMap.put("resolv.status", "disabled");
    configMap.put("iptables.sys.tcpmss.status", "enabled");
  }

  // The DHCP server runs on br0 in soho mode or on the LAN device in router mode, with a lease
  // time of 600. With dnsProxy on, the DNS entries are cleared; with it off, each entry is written
  // only when non-empty.
  if( dhcpServerType.intValue() == 1 )
  {
    if (networkMode.intValue() == 2)
    {
    configMap.put("dhcpd.1.devname", "br0");
    }
    else
    {
    configMap.put("dhcpd.1.devname", lanDeviceName);
    }

    if( dnsProxy )
    {
    configMap.put("dhcpd.1.dnsproxy", "enabled");
    configMap.put("dhcpd.1.dns.1.server", "");
    configMap.put("dhcpd.1.dns.1.status", "disabled");
    configMap.put("dhcpd.1.dns.2.server", "");
    configMap.put("dhcpd.1.dns.2.status", "disabled");
    }
    else
    {
    configMap.put("dhcpd.1.dnsproxy", "disabled");
    if( ( dhcpDns1 != null ) && ! dhcpDns1.equals("") )
    {
        configMap.put("dhcpd.1.dns.1.server", dhcpDns1);
        configMap.put("dhcpd.1.dns.1.status", "enabled");
    }
    else
    {
        configMap.put("dhcpd.1.dns.1.server", "");
        configMap.put("dhcpd.1.dns.1.status", "disabled");
    }
    if( ( dhcpDns2 != null ) && ! dhcpDns2.equals("") )
    {
        configMap.put("dhcpd.1.dns.2.server", dhcpDns2);
        configMap.put("dhcpd.1.dns.2.status", "enabled");
    }
    else
    {
        configMap.put("dhcpd.1.dns.2.server", "");
        configMap.put("dhcpd.1.dns.2.status", "disabled");
    }
    }
    configMap.put("dhcpd.1.start", dhcpRangeStart);
    configMap.put("dhcpd.1.end", dhcpRangeEnd);
    configMap.put("dhcpd.1.netmask", dhcpNetmask);
    configMap.put("dhcpd.1.lease_time", "600");
    configMap.put("dhcpd.1.status", "enabled");
    configMap.put("dhcpd.status", "enabled");
  }
  else
  {
    configMap.put("dhcpd.1.status", "disabled");
    configMap.put("dhcpd.status", "disabled");
  }
  }

  // The HTTP port is written only when non-empty, so an empty field keeps the base port.
  if( ( serverPort != null ) && ! serverPort.equals("") )
  {
    configMap.put("httpd.port", serverPort);
    configMap.put("httpd.status", "enabled");
  }

  // HTTPS is enabled only when a non-empty port is given; clearing secureConnection disables it
  // whatever the port holds.
  if( secureConnection )
  {
    if( ( securePort != null ) && ! securePort.equals("") )
    {
    configMap.put("httpd.https.port", securePort);
    configMap.put("httpd.https.status", "enabled");
    }
  }
  else
  {
    configMap.put("httpd.https.status", "disabled");
  }

  if( ( latitude != null ) && ! latitude.equals("") )
  {
    configMap.put("system.latitude", latitude);
  }

  if( ( longitude != null ) && ! longitude.equals("") )
  {
    configMap.put("system.longitude", longitude);
  }

  if( ( deviceName != null ) && ! deviceName.equals("") )
  {
    configMap.put("resolv.host.1.name", deviceName);
    configMap.put("resolv.host.1.status", "enabled");
  }

  // scanList is written even when empty, which sets an empty channel list.
  if( scanList != null )
  {
    configMap.put("wireless.1.scan_list.channels", scanList);
  }

  if( ( adminUsername != null ) && ! adminUsername.equals("") )
  {
    configMap.put("users.1.name", adminUsername);
    configMap.put("users.1.status", "enabled");
  }

  if( updatePassword )
  {
    // Hashed with UnixCrypt using salt TR; for example, newPassword abcdefghij is hashed as
    // abcdefgh.
    if( ( newPassword != null ) && ! newPassword.equals("") )
    {
    // only the first 8 characters of the password are used
    configMap.put("users.1.password", org.apache.commons.codec.digest.UnixCrypt.crypt(newPassword.length() > 8 ? newPassword.substring(0, 8) : newPassword, "TR"));
    }
  }

  return configMap;
  }
  
  
  /**
   * Copies every text field into the static fields. Spinner, checkbox and radio choices are not
   * read here, so they must already be current through their listeners. Child lookups are used
   * where the bridge and router layouts share view ids.
   */
  private void readFormFields()
  {
    ssid                     = getViewText(R.id.ssidText);
    presharedKey             = getViewText(R.id.presharedKeyText);
    bridgeDhcpFallbackIp     = getChildText(R.id.bridgeDhcpLayout, R.id.dhcpFallbackText);
    bridgeDhcpFallbackNetmask= getChildText(R.id.bridgeDhcpLayout, R.id.dhcpFallbackNetmaskText);
    bridgeStaticIp           = getChildText(R.id.bridgeStaticLayout, R.id.staticIpText);
    bridgeStaticNetmask      = getChildText(R.id.bridgeStaticLayout, R.id.staticNetmaskText);
    bridgeStaticGateway      = getChildText(R.id.bridgeStaticLayout, R.id.staticGatewayText);
    bridgeStaticDns1         = getChildText(R.id.bridgeStaticLayout, R.id.staticDns1Text);
    bridgeStaticDns2         = getChildText(R.id.bridgeStaticLayout, R.id.staticDns2Text);
    routerDhcpFallbackIp     = getChildText(R.id.routerDhcpLayout, R.id.dhcpFallbackText);
    routerDhcpFallbackNetmask= getChildText(R.id.routerDhcpLayout, R.id.dhcpFallbackNetmaskText);
    routerStaticIp           = getChildText(R.id.routerStaticLayout, R.id.staticIpText);
    routerStaticNetmask      = getChildText(R.id.routerStaticLayout, R.id.staticNetmaskText);
    routerStaticGateway      = getChildText(R.id.routerStaticLayout, R.id.staticGatewayText);
    routerStaticDns1         = getChildText(R.id.routerStaticLayout, R.id.staticDns1Text);
    routerStaticDns2         = getChildText(R.id.routerStaticLayout, R.id.staticDns2Text);
    routerLanIp              = getViewText(R.id.routerLanIpText);
    routerLanNetmask         = getViewText(R.id.routerLanNetmaskText);
    deviceName               = getViewText(R.id.deviceNameText);
    scanList                 = getViewText(R.id.scanListText);
    latitude                 = getViewText(R.id.latText);
    longitude                = getViewText(R.id.lonText);
    adminUsername            = getViewText(R.id.administratorUsernameText);
    newPassword              = getViewText(R.id.newPasswordText);
    securePort               = getViewText(R.id.secureServerPortText);
    serverPort               = getViewText(R.id.serverPortText);
    dhcpRangeStart           = getViewText(R.id.dhcpRangeStartText);
    dhcpRangeEnd             = getViewText(R.id.dhcpRangeEndText);
    dhcpNetmask              = getViewText(R.id.dhcpRangeNetmaskText);
    dhcpDns1                 = getViewText(R.id.dhcpDns1Text);
    dhcpDns2                 = getViewText(R.id.dhcpDns2Text);
    pppoeUsername            = getViewText(R.id.pppoeUsernameText);
    pppoePassword            = getViewText(R.id.pppoePasswordText);
    pppoeServiceName         = getViewText(R.id.pppoeServiceNameText);
    pppoeFallbackIp          = getViewText(R.id.pppoeFallbackIpText);
    pppoeFallbackNetmask     = getViewText(R.id.pppoeFallbackNetmaskText);
  }
  
  /**
   * Offers the connected device as entry 0, followed by every file in the configuration directory
   * except this app's own saved configuration; two files give three entries. The click listener
   * receives the same array, so the indices line up. Cancelling the dialog goes to
   * FinishInstallOnCancelListener.
   */
  final void showConfigSourceDialog()
  {
    File configDir = new File(StoragePaths.configDirectory(this));
    final String[] fileList = AppUtils.listFilesExcludingName(configDir, StoragePaths.myConfigPath(this));
    String[] sources = new String[fileList.length + 1];
    sources[0] = this.getString(R.string.list_option_connected_device);
    // The file names are shifted by one to leave position 0 for the connected-device entry.
    System.arraycopy(fileList, 0, sources, 1, fileList.length);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.dialog_title_configuration_source)
    .setItems(sources, new  ConfigFileClickListener(this, sources))
    .setOnCancelListener(new FinishInstallOnCancelListener(this));
    builder.show();
  }
  
  /**
   * Passes the finished map and the reload flag on to saveConfig in the base class.
   */
  private void applyConfigMap(HashMap configMap, boolean reload)
  {
    saveConfig(configMap, Boolean.valueOf(reload));
  }

  /**
   * Static entry point that lets other classes, such as the confirmation callbacks, reach the
   * private applyConfigMap with this screen as the target.
   */
  static void uploadConfigMap(InstallActivity activity, HashMap configMap, boolean reload)
  {
    activity.applyConfigMap(configMap, reload);
  }

  /**
   * Loads every setting from preferences, using keys prefixed with i and built-in defaults when a
   * key is absent. It then clamps outputPower to the radio's range: for example, a stored 30 with
   * a maximum of 26 becomes 26. minOutputPower and maxOutputPower must already be set, as onCreate
   * does, because they are unboxed here.
   */
  static void loadFromPreferences(InstallActivity activity)
  {
    currentMode               = activity.settings.getInt("iCurrentMode", 0);
    countryCode               = activity.settings.getInt("iCountryCode", 840);
    channelWidth              = activity.settings.getInt("iChannelWidth", 0);
    security                  = activity.settings.getInt("iSecurity", 0);
    antenna                   = activity.settings.getInt("iAntenna", 0);
    wanInterface              = activity.settings.getInt("iWanInterface", 0);
    channelShift              = activity.settings.getInt("iChannelShift", 0);
    frequency                 = activity.settings.getInt("iFrequency", 0);
    networkMode               = activity.settings.getInt("iNetworkMode", 0);
    bridgeIpType              = activity.settings.getInt("iBridgeIpType", 0);
    routerIpType              = activity.settings.getInt("iRouterIpType", 0);
    dfs                       = activity.settings.getBoolean("iDfs", false);
    useScanList               = activity.settings.getBoolean("iUseScanList", false);
    wds                       = activity.settings.getBoolean("iWds", false);
    // SSID, admin user and new password all default to ubnt when nothing was stored.
    ssid                      = activity.settings.getString("iSsid", "ubnt");
    presharedKey              = activity.settings.getString("iPresharedKey", "");
    outputPower               = activity.settings.getInt("iOutputPower", 15);
    clockSelect               = activity.settings.getInt("iExtensionChannel", 0);
    bridgeDhcpFallbackIp      = activity.settings.getString("iBridgeDhcpFallbackIp", "192.168.1.20");
    bridgeDhcpFallbackNetmask = activity.settings.getString("iBridgeDhcpFallbackNetmask", "255.255.255.0");
    bridgeStaticIp            = activity.settings.getString("iBridgeStaticIp", "192.168.1.20");
    bridgeStaticNetmask       = activity.settings.getString("iBridgeStaticNetmask", "255.255.255.0");
    bridgeStaticGateway       = activity.settings.getString("iBridgeStaticGateway", "192.168.1.1");
    bridgeStaticDns1          = activity.settings.getString("iBridgeStaticDns1", "");
    bridgeStaticDns2          = activity.settings.getString("iBridgeStaticDns2", "");
    routerDhcpFallbackIp      = activity.settings.getString("iRouterDhcpFallbackIp", "192.168.1.20");
    routerDhcpFallbackNetmask = activity.settings.getString("iRouterDhcpFallbackNetmask", "255.255.255.0");
    routerStaticIp            = activity.settings.getString("iRouterStaticIp", "192.168.1.20");
    routerStaticNetmask       = activity.settings.getString("iRouterStaticNetmask", "255.255.255.0");
    routerStaticGateway       = activity.settings.getString("iRouterStaticGateway", "192.168.1.1");
    routerStaticDns1          = activity.settings.getString("iRouterStaticDns1", "");
    routerStaticDns2          = activity.settings.getString("iRouterStaticDns2", "");
    dhcpRangeStart            = activity.settings.getString("iDhcpServerRangeStart", "192.168.1.2");
    dhcpRangeEnd              = activity.settings.getString("iDhcpServerRangeEnd", "192.168.1.254");
    dhcpNetmask               = activity.settings.getString("iDhcpServerNetmask", "255.255.255.0");
    dhcpDns1                  = activity.settings.getString("iDhcpServerDns1", "");
    dhcpDns2                  = activity.settings.getString("iDhcpServerDns2", "");
    routerLanIp               = activity.settings.getString("iRouterLanIp", "192.168.1.1");
    routerLanNetmask          = activity.settings.getString("iRouterLanNetmask", "255.255.255.0");
    // Defaults to the device model when no name was saved.
    deviceName                = activity.settings.getString("iDeviceName", DeviceClient.deviceModel);
    adminUsername             = activity.settings.getString("iAdminUsername", "ubnt");
    newPassword               = activity.settings.getString("iNewPassword", "ubnt");
    scanList                  = activity.settings.getString("iScanList", "");
    securePort                = activity.settings.getString("iSecureServerPort", "443");
    serverPort                = activity.settings.getString("iServerPort", "80");
    dhcpServerType            = activity.settings.getInt("iDhcpServerType", 0);
    nat                       = activity.settings.getBoolean("iNat", false);
    blockManagement           = activity.settings.getBoolean("iBlockManagement", false);
    upnp                      = activity.settings.getBoolean("iUpnp", false);
    // dnsProxy and airmax default to on; the other switches default to off.
    dnsProxy                  = activity.settings.getBoolean("iDnsProxy", true);
    airmax                    = activity.settings.getBoolean("iAirmax", true);
    updatePassword            = activity.settings.getBoolean("iUpdatePassword", false);
    secureConnection          = activity.settings.getBoolean("iSecureConnection", false);
    pppoeUsername             = activity.settings.getString("iPppoeUsername", "");
    pppoePassword             = activity.settings.getString("iPppoePassword", "");
    pppoeServiceName          = activity.settings.getString("iPppoeServiceName", "");
    pppoeFallbackIp           = activity.settings.getString("iPppoeFallbackIp", "192.168.10.1");
    pppoeFallbackNetmask      = activity.settings.getString("iPppoeFallbackNetmask", "255.255.255.0");
    pppoeEncryption           = activity.settings.getBoolean("iPppoeEncryption", false);
    // keep the stored output power inside the range supported by the radio
    if( outputPower.intValue() > maxOutputPower.intValue() )
    {
      outputPower = maxOutputPower;
    }
    else if( outputPower.intValue() < minOutputPower.intValue() )
    {
      outputPower = minOutputPower;
    }
  }

  /**
   * Reverse of buildConfigMap: rebuilds the static fields from a device map. Radio settings go
   * through loadRadioSettings, and the netmode key picks which network fields are read; an unknown
   * netmode leaves all of them untouched. Several reads fall back to the current static value, so
   * fields absent from the map keep what was loaded earlier.
   */
  static void loadFromConfigMap(InstallActivity activity, HashMap map)
  {
    // LAN slot used when no netconf slot carries the lan role.
    int lanIndex = 2;
    activity.loadRadioSettings(map);
    // A radio.1.mode other than managed or master leaves currentMode unchanged.
    if( map.containsKey("radio.1.mode") )
    {
      if( ((String) map.get("radio.1.mode")).equalsIgnoreCase("managed") )
      {
        currentMode = 0;
      }
      else if( ((String) map.get("radio.1.mode")).equalsIgnoreCase("master") )
      {
        currentMode = 1;
      }
    }
    // Absent polling and DFS keys count as on; absent WDS and scan-list keys count as off.
    airmax      = getBooleanSetting(map, "radio.1.polling", true);
    dfs         = getBooleanSetting(map, "radio.1.dfs.status", true);
    wds         = getBooleanSetting(map, "wireless.1.wds.status", false);
    useScanList = getBooleanSetting(map, "wireless.1.scan_list.status", false);
    frequency   = getIntSetting(map, "radio.1.freq", 0);
    // Absent antenna and power keys keep the present values.
    antenna     = getIntSetting(map, "radio.1.antenna.id", antenna);
    ssid        = getStringSetting(map, "wireless.1.ssid", "ubnt");
    outputPower = getIntSetting(map, "radio.1.txpower", outputPower);
    // Decoded into the same 0 to 6 code that buildConfigMap writes; any combination outside that
    // table leaves it null.
    Integer securityValue;
    // An enabled authenticator takes precedence. aaa.1.wpa.mode, or the aaa.1.wpa key when the
    // former is absent, gives the group: 1 for codes 1 to 3 and 2 for 4 to 6. The pairwise cipher
    // gives the position, so mode 2 with CCMP gives 6.
    if( getBooleanSetting(map, "aaa.status", false) )
    {
      String wpaMode = getStringSetting(map, "aaa.1.wpa.mode", null);
      if( wpaMode == null )
      {
        wpaMode = getStringSetting(map, "aaa.1.wpa", "");
      }
      String pairwise = getStringSetting(map, "aaa.1.wpa.1.pairwise", "");
      if( wpaMode.equals("1") )
      {
        if( pairwise.equals("TKIP CCMP") )
        {
          securityValue = 1;
        }
        else if( pairwise.equals("TKIP") )
        {
          securityValue = 2;
        }
        else if( pairwise.equals("CCMP") )
        {
          securityValue = 3;
        }
        else
        {
          securityValue = null;
        }
      }
      else if( wpaMode.equals("2") )
      {
        if( pairwise.equals("TKIP CCMP") )
        {
          securityValue = 4;
        }
        else if( pairwise.equals("TKIP") )
        {
          securityValue = 5;
        }
        else if( pairwise.equals("CCMP") )
        {
          securityValue = 6;
        }
        else
        {
          securityValue = null;
        }
      }
      else
      {
        securityValue = null;
      }
    }
    else if( ! getBooleanSetting(map, "wpasupplicant.status", false) )
    {
      // Neither aaa nor wpasupplicant is enabled, so the network counts as open.
      securityValue = 0;
    }
    else
    {
      // Station side: proto WPA gives 1 to 3 and RSN gives 4 to 6, again by cipher, so WPA with
      // TKIP gives 2.
      String proto = getStringSetting(map, "wpasupplicant.profile.1.network.1.proto.1.name", "");
      String pairwise = getStringSetting(map, "wpasupplicant.profile.1.network.1.pairwise.1.name", "");
      if( proto.equals("WPA") )
      {
        if( pairwise.equals("TKIP CCMP") )
        {
          securityValue = 1;
        }
        else if( pairwise.equals("TKIP") )
        {
          securityValue = 2;
        }
        else if( pairwise.equals("CCMP") )
        {
          securityValue = 3;
        }
        else
        {
          securityValue = null;
        }
      }
      else if( proto.equals("RSN") )
      {
        if( pairwise.equals("TKIP CCMP") )
        {
          securityValue = 4;
        }
        else if( pairwise.equals("TKIP") )
        {
          securityValue = 5;
        }
        else if( pairwise.equals("CCMP") )
        {
          securityValue = 6;
        }
        else
        {
          securityValue = null;
        }
      }
      else
      {
        securityValue = null;
      }
    }
    security = securityValue;
    String netmode = getStringSetting(map, "netmode", "bridge");
    if( netmode.equals("bridge") )
    {
      // The management slot is found by its mlan role and falls back to slot 3, where
      // buildConfigMap puts it in bridge mode.
      int mlanIndex = activity.findNetconfIndexByRole(map, "mlan");
      if( mlanIndex == -1 )
      {
        mlanIndex = 3;
      }
      networkMode = 0;
      // An absent dhcpc.status counts as enabled, so DHCP is assumed unless the map switches it
      // off.
      bridgeIpType = getStringSetting(map, "dhcpc.status", "enabled").equals("enabled") ? 0 : 1;
      if( bridgeIpType.intValue() == 0 )
      {
        bridgeDhcpFallbackIp      = getStringSetting(map, "dhcpc.1.fallback", "192.168.1.20");
        bridgeDhcpFallbackNetmask = getStringSetting(map, "dhcpc.1.fallback_netmask", "255.255.255.0");
      }
      else
      {
        bridgeStaticIp      = getStringSetting(map, "netconf." + Integer.toString(mlanIndex) + ".ip", "192.168.1.20");
        bridgeStaticNetmask = getStringSetting(map, "netconf." + Integer.toString(mlanIndex) + ".netmask", "255.255.255.0");
        bridgeStaticGateway = getStringSetting(map, "route.1.gateway", "192.168.1.1");
        bridgeStaticDns1    = getStringSetting(map, "resolv.nameserver.1.ip", "");
        bridgeStaticDns2    = getStringSetting(map, "resolv.nameserver.2.ip", "");
      }
    }
    else if( netmode.equals("router") || netmode.equals("soho") )
    {
      networkMode = netmode.equals("router") ? 1 : 2;
      // dhcpc.1.status enabled or absent means DHCP (0). Otherwise, ppp.status enabled means PPPoE
      // (2), and anything else means static (1).
      routerIpType = getStringSetting(map, "dhcpc.1.status", "enabled").equals("enabled") ? 0
          : getStringSetting(map, "ppp.status", "disabled").equals("enabled") ? 2 : 1;
      int wanIndex = activity.findNetconfIndexByRole(map, "wan");
      if( wanIndex == -1 )
      {
        wanIndex = 1;
      }
      int foundLanIndex = activity.findNetconfIndexByRole(map, "lan");
      if( foundLanIndex != -1 )
      {
        lanIndex = foundLanIndex;
      }
      // An absent WAN device name counts as ath0, which gives wanInterface 0.
      if( getStringSetting(map, "netconf." + Integer.toString(wanIndex) + ".devname", "ath0").equals("ath0") )
      {
        wanInterface = 0;
      }
      else
      {
        wanInterface = 1;
      }
      if( routerIpType.intValue() == 0 )
      {
        routerDhcpFallbackIp      = getStringSetting(map, "dhcpc.1.fallback", "192.168.1.20");
        routerDhcpFallbackNetmask = getStringSetting(map, "dhcpc.1.fallback_netmask", "255.255.255.0");
      }
      else if( routerIpType.intValue() == 1 )
      {
        routerStaticIp      = getStringSetting(map, "netconf." + Integer.toString(wanIndex) + ".ip", "192.168.1.20");
        routerStaticNetmask = getStringSetting(map, "netconf." + Integer.toString(wanIndex) + ".netmask", "255.255.255.0");
        routerStaticGateway = getStringSetting(map, "route.1.gateway", "192.168.1.1");
        routerStaticDns1    = getStringSetting(map, "resolv.nameserver.1.ip", "");
        routerStaticDns2    = getStringSetting(map, "resolv.nameserver.2.ip", "");
      }
      else
      {
        pppoeUsername        = getStringSetting(map, "ppp.1.name", "");
        pppoePassword        = getStringSetting(map, "ppp.1.password", "");
        pppoeServiceName     = getStringSetting(map, "ppp.1.pppoe_service", "");
        pppoeFallbackIp      = getStringSetting(map, "ppp.1.fallback", "192.168.10.1");
        pppoeFallbackNetmask = getStringSetting(map, "ppp.1.fallback_netmask", "255.255.255.0");
        pppoeEncryption      = getBooleanSetting(map, "ppp.1.require.mppe128", false);
      }
      // LAN address from the lan slot, or slot 2 when no slot has that role, defaulting to
      // 192.168.0.1.
      routerLanIp      = getStringSetting(map, "netconf." + Integer.toString(lanIndex) + ".ip", "192.168.0.1");
      routerLanNetmask = getStringSetting(map, "netconf." + Integer.toString(lanIndex) + ".netmask", "255.255.255.0");
      upnp             = getBooleanSetting(map, "upnpd.status", false);
      blockManagement  = getBooleanSetting(map, "iptables.sys.mgmt.status", false);
      nat              = getBooleanSetting(map, "iptables.sys.masq.status", false);
      if( getBooleanSetting(map, "dhcpd.status", false) )
      {
        dhcpServerType = 1;
        dhcpRangeStart = getStringSetting(map, "dhcpd.1.start", "192.168.0.50");
        dhcpRangeEnd   = getStringSetting(map, "dhcpd.1.end", "192.168.0.100");
        dhcpNetmask    = getStringSetting(map, "dhcpd.1.netmask", "255.255.255.0");
        dnsProxy       = getBooleanSetting(map, "dhcpd.1.dnsproxy", true);
        // Custom DNS servers are read only when the DNS proxy is off.
        if( ! dnsProxy )
        {
          dhcpDns1 = getStringSetting(map, "dhcpd.1.dns.1.server", "");
          dhcpDns2 = getStringSetting(map, "dhcpd.1.dns.2.server", "");
        }
      }
      else
      {
        dhcpServerType = 0;
      }
    }
    // An absent HTTPS status counts as on.
    secureConnection = getBooleanSetting(map, "httpd.https.status", true);
    presharedKey     = getStringSetting(map, "aaa.1.wpa.psk", "");
    // The wpasupplicant key wins when present, then the aaa key, and otherwise the key is empty.
    presharedKey     = getStringSetting(map, "wpasupplicant.profile.1.network.1.psk", presharedKey);
    serverPort       = getStringSetting(map, "httpd.port", "80");
    securePort       = getStringSetting(map, "httpd.https.port", "443");
    deviceName       = getStringSetting(map, "resolv.host.1.name", deviceName);
    scanList         = getStringSetting(map, "wireless.1.scan_list.channels", scanList);
    latitude         = getStringSetting(map, "system.latitude", latitude);
    longitude        = getStringSetting(map, "system.longitude", longitude);
    adminUsername    = getStringSetting(map, "users.1.name", "ubnt");
  }

  // takes over the network chosen in the site survey, if one was passed in
  static void applySiteSurveySelection(InstallActivity activity)
  {
    // Open, unknown, WEP and EAP types give 0. WPA2 PSK, or WPA2 without details, gives base 4;
    // WPA PSK, or WPA without details, gives base 1. Either PSK base also takes any key
    // WifiKeyStore has stored for the SSID. Any other type leaves security as it was.
    if( hasSsidExtra )
    {
      ssid = pendingSsid;
      switch( securityType )
      {
        case NONE:
        case UNKNOWN:
        case WEP:
        case WPA2EAP:
        case WPAEAP:
          security = 0;
          break;
        case WPA2_NODETAILS:
        case WPA2PSK:
        {
          security = 4;
          String storedKey = WifiKeyStore.getWifiKey(activity, ssid);
          if( storedKey != null )
          {
            presharedKey = storedKey;
          }
          break;
        }
        case WPA_NODETAILS:
        case WPAPSK:
        {
          security = 1;
          String storedKey = WifiKeyStore.getWifiKey(activity, ssid);
          if( storedKey != null )
          {
            presharedKey = storedKey;
          }
          break;
        }
        default:
          break;
      }
      // The cipher refines only a PSK base; security 0 stays open.
      if( security.intValue() != 0 )
      switch( pairwiseCipher )
      {
        // CCMP adds 2, TKIP adds 1, and any other cipher keeps the base. For example, WPA2PSK with
        // CCMP gives 6, WPAPSK with TKIP gives 2, and WPA2PSK with another cipher stays at 4,
        // which is TKIP CCMP.
        case CCMP:
          security = security.intValue() + 2;
          break;
        case TKIP:
          security = security.intValue() + 1;
          break;
        default:
          break;
      }
      // Mode 0 makes buildConfigMap write radio.1.mode managed, so the device is set up as a
      // station for the surveyed network.
      currentMode = 0;
    }
  }

  /**
   * Fills the wireless spinners from RadioChannelOptions and wires a chain of listeners. The
   * extension channel listener is handed to the frequency listener, which is handed to the channel
   * width listener, which the wireless mode and country listeners receive. Each spinner's starting
   * position comes from indexOfPairSecond over its option list, so the static values must be
   * loaded before this runs.
   */
  static void setupWirelessSpinners(InstallActivity activity)
  {
    ExtensionChannelSpinnerListener extensionListener = new ExtensionChannelSpinnerListener(activity);
    FrequencySpinnerListener frequencyListener = new FrequencySpinnerListener(activity, extensionListener);
    ChannelWidthSpinnerListener widthListener = new ChannelWidthSpinnerListener(activity, frequencyListener);
    activity.setupArraySpinner(R.id.wirelessModeSpinner,
        activity.getResources().getStringArray(R.array.wireless_modes),
        new WirelessModeSelectedListener(activity, widthListener), currentMode);
    // A radio with a built-in country code hides the country spinner and forces countryCode to
    // that value.
    Integer fixedCountryCode = RadioChannelOptions.getCountryCode();
    if( fixedCountryCode == null )
    {
      ArrayList countries = RadioChannelOptions.getCountryOptions();
      activity.setupSpinner(R.id.countryCodeSpinner, countries,
          new CountrySelectedListener(activity, countries, widthListener, frequencyListener),
          indexOfPairSecond(countries, countryCode));
    }
    else
    {
      countryCode = fixedCountryCode;
      activity.hideView(R.id.countryCodeLayout);
    }
    // Width options depend on country and mode; channel options also depend on whether
    // channelShift is 1.
    widthList = RadioChannelOptions.getWidthOptions(countryCode.intValue(), currentMode.intValue());
    activity.setupSpinner(R.id.channelWidthSpinner, widthList, widthListener, indexOfPairSecond(widthList, channelWidth));
    activity.setupArraySpinner(R.id.channelShiftSpinner,
        activity.getResources().getStringArray(R.array.channel_shifting_options),
        new ChannelShiftSpinnerListener(activity, frequencyListener), channelShift);
    if( RadioChannelOptions.hasAntennas() )
    {
      ArrayList antennas = RadioChannelOptions.getAntennaOptions(activity);
      activity.setupSpinner(R.id.antennaSpinner, antennas, new AntennaSelectedListener(activity, antennas), indexOfPairSecond(antennas, antenna));
    }
    else
    {
      activity.hideView(R.id.antennaLayout);
    }
    frequencyList = RadioChannelOptions.getChannelOptions(countryCode.intValue(), channelWidth.intValue(), channelShift.intValue() == 1);
    // The spinner starts on the option closest to the stored frequency, so a stored value that is
    // not in the list still selects a neighbour.
    activity.setupSpinner(R.id.frequencySpinner, frequencyList, frequencyListener,
        indexOfPairSecond(frequencyList, closestFrequency(frequencyList, frequency)));
    activity.setupArraySpinner(R.id.securitySpinner,
        activity.getResources().getStringArray(R.array.security_options),
        new SecurityTypeSelectedListener(activity), security);
    // The IEEE mode spinner is for display only: it gets a no-op listener and is disabled.
    if( RadioChannelOptions.getIeeeModeOptions(activity) != null )
    {
      activity.setupSpinner(R.id.modeSpinner, RadioChannelOptions.getIeeeModeOptions(activity), new NoOpItemSelectedListener(activity), null);
      ((Spinner) activity.findViewById(R.id.modeSpinner)).setEnabled(false);
    }
    // Extension channel options depend on frequency and mode as well as country, width and shift,
    // and the list is kept on the activity.
    activity.extensionChannelList = RadioChannelOptions.getExtensionChannelOptions(activity, countryCode, channelWidth,
        channelShift.intValue() == 1, frequency, currentMode);
    activity.setupSpinner(R.id.extensionChannelSpinner, activity.extensionChannelList, extensionListener,
        indexOfPairSecond(activity.extensionChannelList, clockSelect));
    activity.setupArraySpinner(R.id.networkModeSpinner,
        activity.getResources().getStringArray(R.array.network_modes),
        new OperationModeSelectedListener(activity), networkMode);
    String[] wanInterfaces = activity.getResources().getStringArray(R.array.wan_interfaces);
    activity.setupArraySpinner(R.id.wanInterfaceSpinner, wanInterfaces, new WanInterfaceSelectedListener(activity, wanInterfaces), wanInterface);
  }

  /**
   * Pushes the static values into the form and attaches the listeners. Checkbox and radio
   * listeners fire once for their starting state, through setCheckBoxListener and
   * setRadioGroupSelection. Address fields get their dot watchers right after their text is set.
   * Every Boolean field used here is unboxed, so each must be non-null.
   */
  static void fillFormFields(InstallActivity activity)
  {
    activity.setCheckBoxListener(R.id.dfsCheck, new DfsCheckedListener(activity), dfs.booleanValue());
    activity.setCheckBoxListener(R.id.wdsTransparentCheck, new WdsCheckedListener(activity), wds.booleanValue());
    activity.setViewText(R.id.ssidText, ssid);
    activity.setViewText(R.id.presharedKeyText, presharedKey);
    activity.setViewText(R.id.pppoeUsernameText, pppoeUsername);
    activity.setViewText(R.id.pppoePasswordText, pppoePassword);
    activity.setViewText(R.id.pppoeServiceNameText, pppoeServiceName);
    activity.setViewText(R.id.pppoeFallbackIpText, pppoeFallbackIp);
    activity.setViewText(R.id.pppoeFallbackNetmaskText, pppoeFallbackNetmask);
    SeekBar powerBar = (SeekBar) activity.findViewById(R.id.outputPowerSeek);
    // The seek bar starts at zero: with min 2, max 26 and power 15, the bar range is 24 and the
    // progress 13.
    powerBar.setMax(maxOutputPower.intValue() - minOutputPower.intValue());
    powerBar.setOnSeekBarChangeListener(new OutputPowerSeekBarListener(activity));
    powerBar.setProgress(outputPower.intValue() - minOutputPower.intValue());
    activity.setRadioGroupSelection(R.id.bridgeIpType, new BridgeIpTypeCheckedListener(activity), bridgeIpType);
    activity.setRadioGroupSelection(R.id.routerIpType, new RouterIpTypeCheckedListener(activity), routerIpType);
    activity.setRadioGroupSelection(R.id.dhcpType, new DhcpModeListener(activity), dhcpServerType);
    activity.setChildEditText(R.id.bridgeDhcpLayout, R.id.dhcpFallbackText, bridgeDhcpFallbackIp);
    activity.addChildDotWatcher(R.id.bridgeDhcpLayout, R.id.dhcpFallbackText);
    activity.setChildEditText(R.id.bridgeDhcpLayout, R.id.dhcpFallbackNetmaskText, bridgeDhcpFallbackNetmask);
    activity.addChildDotWatcher(R.id.bridgeDhcpLayout, R.id.dhcpFallbackNetmaskText);
    activity.setChildEditText(R.id.bridgeStaticLayout, R.id.staticIpText, bridgeStaticIp);
    activity.addChildDotWatcher(R.id.bridgeStaticLayout, R.id.staticIpText);
    activity.setChildEditText(R.id.bridgeStaticLayout, R.id.staticNetmaskText, bridgeStaticNetmask);
    activity.addChildDotWatcher(R.id.bridgeStaticLayout, R.id.staticNetmaskText);
    activity.setChildEditText(R.id.bridgeStaticLayout, R.id.staticGatewayText, bridgeStaticGateway);
    activity.addChildDotWatcher(R.id.bridgeStaticLayout, R.id.staticGatewayText);
    activity.setChildEditText(R.id.bridgeStaticLayout, R.id.staticDns1Text, bridgeStaticDns1);
    activity.addChildDotWatcher(R.id.bridgeStaticLayout, R.id.staticDns1Text);
    activity.setChildEditText(R.id.bridgeStaticLayout, R.id.staticDns2Text, bridgeStaticDns2);
    activity.addChildDotWatcher(R.id.bridgeStaticLayout, R.id.staticDns2Text);
    activity.setChildEditText(R.id.routerDhcpLayout, R.id.dhcpFallbackText, routerDhcpFallbackIp);
    activity.addChildDotWatcher(R.id.routerDhcpLayout, R.id.dhcpFallbackText);
    activity.setChildEditText(R.id.routerDhcpLayout, R.id.dhcpFallbackNetmaskText, routerDhcpFallbackNetmask);
    activity.addChildDotWatcher(R.id.routerDhcpLayout, R.id.dhcpFallbackNetmaskText);
    activity.setChildEditText(R.id.routerStaticLayout, R.id.staticIpText, routerStaticIp);
    activity.addChildDotWatcher(R.id.routerStaticLayout, R.id.staticIpText);
    activity.setChildEditText(R.id.routerStaticLayout, R.id.staticNetmaskText, routerStaticNetmask);
    activity.addChildDotWatcher(R.id.routerStaticLayout, R.id.staticNetmaskText);
    activity.setChildEditText(R.id.routerStaticLayout, R.id.staticGatewayText, routerStaticGateway);
    activity.addChildDotWatcher(R.id.routerStaticLayout, R.id.staticGatewayText);
    activity.setChildEditText(R.id.routerStaticLayout, R.id.staticDns1Text, routerStaticDns1);
    activity.addChildDotWatcher(R.id.routerStaticLayout, R.id.staticDns1Text);
    activity.setChildEditText(R.id.routerStaticLayout, R.id.staticDns2Text, routerStaticDns2);
    activity.addChildDotWatcher(R.id.routerStaticLayout, R.id.staticDns2Text);
    activity.setViewText(R.id.dhcpRangeStartText, dhcpRangeStart);
    activity.addDotWatcher(R.id.dhcpRangeStartText);
    activity.setViewText(R.id.dhcpRangeEndText, dhcpRangeEnd);
    activity.addDotWatcher(R.id.dhcpRangeEndText);
    activity.setViewText(R.id.dhcpRangeNetmaskText, dhcpNetmask);
    activity.addDotWatcher(R.id.dhcpRangeNetmaskText);
    activity.setViewText(R.id.dhcpDns1Text, dhcpDns1);
    activity.addDotWatcher(R.id.dhcpDns1Text);
    activity.setViewText(R.id.dhcpDns2Text, dhcpDns2);
    activity.addDotWatcher(R.id.dhcpDns2Text);
    activity.setViewText(R.id.routerLanIpText, routerLanIp);
    activity.addDotWatcher(R.id.routerLanIpText);
    activity.setViewText(R.id.routerLanNetmaskText, routerLanNetmask);
    activity.addDotWatcher(R.id.routerLanNetmaskText);
    activity.setCheckBoxListener(R.id.natCheck, new NatCheckedListener(activity), nat.booleanValue());
    activity.setCheckBoxListener(R.id.airmaxCheck, new AirmaxCheckedListener(activity), airmax.booleanValue());
    activity.setCheckBoxListener(R.id.pppoeEncryptionCheck, new PppoeEncryptionCheckedListener(activity), pppoeEncryption.booleanValue());
    activity.setCheckBoxListener(R.id.blockManagementCheck, new BlockManagementCheckedListener(activity), blockManagement.booleanValue());
    activity.setCheckBoxListener(R.id.upnpCheck, new UpnpCheckedListener(activity), upnp.booleanValue());
    activity.setCheckBoxListener(R.id.dnsProxyCheck, new DhcpDnsToggleListener(activity), dnsProxy.booleanValue());
    activity.setCheckBoxListener(R.id.updatePasswordCheck, new UpdatePasswordToggleListener(activity), updatePassword.booleanValue());
    activity.setCheckBoxListener(R.id.secureConnectionCheck, new SecurePortToggleListener(activity), secureConnection.booleanValue());
    activity.setCheckBoxListener(R.id.useScanListCheck, new ScanListToggleListener(activity), useScanList.booleanValue());
    activity.setViewText(R.id.deviceNameText, deviceName);
    activity.setViewText(R.id.latText, latitude);
    activity.setViewText(R.id.lonText, longitude);
    activity.setViewText(R.id.scanListText, scanList);
    activity.setViewText(R.id.administratorUsernameText, adminUsername);
    activity.setViewText(R.id.newPasswordText, newPassword);
    activity.setViewText(R.id.secureServerPortText, securePort);
    activity.setViewText(R.id.serverPortText, serverPort);
    // DFS options are shown only for DFS countries in master mode, that is currentMode above 0.
    if( RadioChannelOptions.isDfsCountry(countryCode) && currentMode.intValue() > 0 )
    {
      activity.showView(R.id.dfsLayout);
    }
    else
    {
      activity.hideView(R.id.dfsLayout);
    }
  }

  /**
   * Reads the form, validates it, builds the map and applies it. Validation checks the address
   * fields of the chosen mode and addressing type, then the DHCP server fields, then SSID, key
   * length, name, scan list, user and ports. The first failure shows a single message and no later
   * checks run.
   */
  public void btnClickUpload(View view)
  {
    readFormFields();
    boolean validated = true;
    
    // stops at the first field that fails
    validation:
    {
      // Bridge mode validates only the fields of the selected addressing type; the DNS fields may
      // be empty.
      if( networkMode.equals(0) )
      {
        if( bridgeIpType.equals(0) )
        {
          if( ! validateIpField(bridgeDhcpFallbackIp, false, getString(R.string.dhcp_fallback_ip)) )
          {
            validated = false;
            break validation;
          }
          else if( ! validateIpField(bridgeDhcpFallbackNetmask, false, getString(R.string.dhcp_fallback_netmask)) )
          {
            validated = false;
            break validation;
          }
        }
        else
        {
          if( ! validateIpField(bridgeStaticIp, false, getString(R.string.management_ip)) )
          {
            validated = false;
            break validation;
          }
          else if( ! validateIpField(bridgeStaticNetmask, false, getString(R.string.management_netmask)) )
          {
            validated = false;
            break validation;
          }
          else if( ! validateIpField(bridgeStaticGateway, false, getString(R.string.management_gateway)) )
          {
            validated = false;
            break validation;
          }
          else if( ! validateIpField(bridgeStaticDns1, true, getString(R.string.primary_dns)) )
          {
            validated = false;
            break validation;
          }
          else if( ! validateIpField(bridgeStaticDns2, true, getString(R.string.secondary_dns)) )
          {
            validated = false;
            break validation;
          }
        }
      }
      else
      {
      
        // Router or soho: WAN fields are checked by routerIpType, with none checked for PPPoE, and
        // the LAN address and netmask are always checked.
        if( routerIpType.equals(0) )
        {
          if( ! validateIpField(routerDhcpFallbackIp, false, getString(R.string.dhcp_fallback_ip)) )
          {
            validated = false;
            break validation;
          }
          else if( ! validateIpField(routerDhcpFallbackNetmask, false, getString(R.string.dhcp_fallback_netmask)) )
          {
            validated = false;
            break validation;
          }
        }
        else if( routerIpType.equals(1) )
        {
          if( ! validateIpField(routerStaticIp, false, getString(R.string.wan_ip)) )
          {
            validated = false;
            break validation;
          }
          else if( ! validateIpField(routerStaticNetmask, false, getString(R.string.wan_netmask)) )
          {
            validated = false;
            break validation;
          }
          else if( ! validateIpField(routerStaticGateway, false, getString(R.string.wan_gateway)) )
          {
            validated = false;
            break validation;
          }
          else if( ! validateIpField(routerStaticDns1, true, getString(R.string.primary_dns)) )
          {
            validated = false;
            break validation;
          }
          else if( ! validateIpField(routerStaticDns2, true, getString(R.string.secondary_dns)) )
          {
            validated = false;
            break validation;
          }
        }
        if( ! validateIpField(routerLanIp, false, getString(R.string.lan_ip)) )
        {
          validated = false;
          break validation;
        }
        else if( ! validateIpField(routerLanNetmask, false, getString(R.string.lan_netmask)) )
        {
          validated = false;
          break validation;
        }
      }
      // DHCP server fields are checked whenever dhcpServerType is 1, whatever the network mode.
      if( dhcpServerType.equals(1) )
      {
        if( ! validateIpField(dhcpRangeStart, false, getString(R.string.dhcp_range_start)) )
        {
          validated = false;
          break validation;
        }
        else if( ! validateIpField(dhcpRangeEnd, false, getString(R.string.dhcp_range_end)) )
        {
          validated = false;
          break validation;
        }
        else if( ! validateIpField(dhcpNetmask, false, getString(R.string.dhcp_server_netmask)) )
        {
          validated = false;
          break validation;
        }
        else if( ! dnsProxy )
        {
          if( ! validateIpField(dhcpDns1, true, getString(R.string.dhcp_primary_dns)) )
          {
            validated = false;
            break validation;
          }
          else if( ! validateIpField(dhcpDns2, true, getString(R.string.dhcp_secondary_dns)) )
          {
            validated = false;
            break validation;
          }
        }
      }
      // These checks come last and form one else-if chain, so at most one of them reports. A
      // security code above 0 needs a key of at least 8 characters, and an empty scan list matches
      // the pattern.
      if( ssid.length() == 0 )
      {
        AppUtils.showErrorMessageId(this, R.string.error_invalid_ssid);
        validated = false;
      }
      else if( security > 0 && presharedKey.length() < 8 )
      {
        AppUtils.showErrorMessageId(this, R.string.error_encryption_key_length);
        validated = false;
      }
      else if( deviceName.length() == 0 )
      {
        AppUtils.showErrorMessageId(this, R.string.error_invalid_device_name);
        validated = false;
      }
      else if( ! scanList.matches("[0-9, ]*") )
      {
        AppUtils.showErrorMessageId(this, R.string.error_invalid_scanlist);
        validated = false;
      }
      else if( adminUsername.length() == 0 )
      {
        AppUtils.showErrorMessageId(this, R.string.error_invalid_admin_username);
        validated = false;
      }
      else if( serverPort.length() == 0)
      {
        AppUtils.showErrorMessageId(this, R.string.error_invalid_web_server_port);
        validated = false;
      }
      else if( secureConnection && securePort.length() == 0 )
      {
        AppUtils.showErrorMessageId(this, R.string.error_invalid_web_server_secure_port);
        validated = false;
      }
    }
    // Built on cachedConfig, or on the last configuration AppUtils loads when that is null.
    HashMap configMap = buildConfigMap(cachedConfig == null ? AppUtils.loadLastConfig(this, settings) : cachedConfig);
    if(validated)
    {
      // ask first if the new settings may change how the device is reached
      boolean requireConfirm = true;
      // Bridge with DHCP never asks for confirmation; otherwise ipAddress holds the address the
      // device will answer on.
      String ipAddress = null;
      if( networkMode.equals(0) )
      {
        if( bridgeIpType.equals(0) )
        {
          requireConfirm = false;
        }
        else
        {
          ipAddress = bridgeStaticIp;
        }
      }
      else
      {
        ipAddress = routerLanIp;
      }
      // No confirmation is needed when the address, the user, one of the two ports and the
      // password all match the current connection. Passwords compare on their first 8 characters,
      // the same part buildConfigMap hashes, so newPassword abcdefgh99 equals a connection
      // password abcdefgh. requireConfirm false ends the test before ipAddress is read, so the
      // null address of bridge DHCP is never dereferenced.
      if( requireConfirm && ipAddress.equals(DeviceConnection.host) && adminUsername.equals(DeviceConnection.username) )
      {
        String connectionPort = DeviceConnection.port.toString();
        if( serverPort.equals(connectionPort) || securePort.equals(connectionPort) )
        {
          if( ! updatePassword || ( newPassword.length() > 8 ? newPassword.substring(0, 8) : newPassword ).equals( DeviceConnection.password.length() > 8 ? DeviceConnection.password.substring(0, 8) : DeviceConnection.password ) )
          {
          requireConfirm = false;
          }
        }
      }
      if( requireConfirm )
      {
        // Each answer to the dialog has its own callback, and both receive the built map.
        AppUtils.showMessageConfirmDialog(this, R.string.dialog_title_connection_change, getString(R.string.dialog_connection_may_change), new ReloadEnabledCallback(this, configMap), new ReloadDisabledCallback(this, configMap));
      }
      else
      {
      // The connection details stay the same, so the map is applied directly with reload off.
      applyConfigMap(configMap, false);
      }
    }
  }
  
  /**
   * Requests GPS updates every 400 ms or 1 m of movement; onLocationChanged takes the first
   * reading and unregisters. With GPS off, a confirmation dialog leads to LocationSettingsCallback
   * instead. Any exception, such as a SecurityException when location permission is absent, is
   * shown through AppUtils.
   */
  public void btnLocate(View view)
  {
    if( locationManager != null )
    {
      try
      {
        if( ! locationManager.isProviderEnabled("gps") )
        {
          AppUtils.showConfirmDialog(this, R.string.gps_disabled, new LocationSettingsCallback(this), null);
        }
        else
        {
          AppUtils.showToast(this, R.string.locating);
          locationManager.requestLocationUpdates("gps", 400L, 1F, this);
        }
      }
      catch( Exception e)
      {
        AppUtils.showException(this, e);
      }
    }
  }
  
  /**
   * Opens a map app with a geo URI built from the two text fields, for example
   * geo:46.05,14.5?q=46.05,14.5(UBNT). If either field is empty it shows a toast instead. The text
   * is used as typed.
   */
  public void btnShowGps(View view)
  {
    String latText = ((EditText)findViewById(R.id.latText)).getText().toString();
    String lonText = ((EditText)findViewById(R.id.lonText)).getText().toString();
    if( latText.length() > 0 && lonText.length() > 0 )
    {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("geo:" + latText + "," + lonText + "?" + "q=" + latText + "," + lonText + "(UBNT)"));
      startActivity(intent);
    }
    else
    {
      AppUtils.showToast(this, R.string.empty_gps);
    }
  }
  
  /**
   * Saves without validation. It builds the map and writes each non-null static field to the
   * default shared preferences under the same i-prefixed keys that loadFromPreferences reads. It
   * then commits and writes the map to this app's own configuration path. A FileNotFoundException
   * shows a message with that path, and other IO errors show a general one; the confirmation toast
   * appears only after both writes succeed.
   */
  public void btnClickSave(View view)
  {
    readFormFields();

    HashMap configMap = buildConfigMap(cachedConfig == null ? AppUtils.loadLastConfig(this, settings) : cachedConfig);
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
    // A null field is skipped, so the stored value for its key stays as it was.
    if( currentMode != null )
    {
      editor.putInt("iCurrentMode", currentMode);
    }
    if( countryCode != null )
    {
      editor.putInt("iCountryCode", countryCode);
    }
    if( channelWidth != null )
    {
      editor.putInt("iChannelWidth", channelWidth);
    }
    if( security != null )
    {
      editor.putInt("iSecurity", security);
    }
    if( antenna != null )
    {
      editor.putInt("iAntenna", antenna);
    }
    if( wanInterface != null )
    {
      editor.putInt("iWanInterface", wanInterface);
    }
    if( channelShift != null )
    {
      editor.putInt("iChannelShift", channelShift);
    }
    if( frequency != null )
    {
      editor.putInt("iFrequency", frequency);
    }
    if( networkMode != null )
    {
      editor.putInt("iNetworkMode", networkMode);
    }
    if( bridgeIpType != null )
    {
      editor.putInt("iBridgeIpType", bridgeIpType);
    }
    if( routerIpType != null )
    {
      editor.putInt("iRouterIpType", routerIpType);
    }
    if( dfs != null )
    {
      editor.putBoolean("iDfs", dfs);
    }
    if( useScanList != null )
    {
      editor.putBoolean("iUseScanList", useScanList);
    }
    if( wds != null )
    {
      editor.putBoolean("iWds", wds);
    }
    if( ssid != null )
    {
      editor.putString("iSsid", ssid);
    }
    if( presharedKey != null )
    {
      editor.putString("iPresharedKey", presharedKey);
    }
    if( outputPower != null )
    {
      editor.putInt("iOutputPower", outputPower);
    }
    if( clockSelect != null )
    {
      editor.putInt("iExtensionChannel", clockSelect);
    }
    if( bridgeDhcpFallbackIp != null )
    {
      editor.putString("iBridgeDhcpFallbackIp", bridgeDhcpFallbackIp);
    }
    if( bridgeDhcpFallbackNetmask != null )
    {
      editor.putString("iBridgeDhcpFallbackNetmask", bridgeDhcpFallbackNetmask);
    }
    if( bridgeStaticIp != null )
    {
      editor.putString("iBridgeStaticIp", bridgeStaticIp);
    }
    if( bridgeStaticNetmask != null )
    {
      editor.putString("iBridgeStaticNetmask", bridgeStaticNetmask);
    }
    if( bridgeStaticGateway != null )
    {
      editor.putString("iBridgeStaticGateway", bridgeStaticGateway);
    }
    if( bridgeStaticDns1 != null )
    {
      editor.putString("iBridgeStaticDns1", bridgeStaticDns1);
    }
    if( bridgeStaticDns2 != null )
    {
      editor.putString("iBridgeStaticDns2", bridgeStaticDns2);
    }
    if( routerDhcpFallbackIp != null )
    {
      editor.putString("iRouterDhcpFallbackIp", routerDhcpFallbackIp);
    }
    if( routerDhcpFallbackNetmask != null )
    {
      editor.putString("iRouterDhcpFallbackNetmask", routerDhcpFallbackNetmask);
    }
    if( routerStaticIp != null )
    {
      editor.putString("iRouterStaticIp", routerStaticIp);
    }
    if( routerStaticNetmask != null )
    {
      editor.putString("iRouterStaticNetmask", routerStaticNetmask);
    }
    if( routerStaticGateway != null )
    {
      editor.putString("iRouterStaticGateway", routerStaticGateway);
    }
    if( routerStaticDns1 != null )
    {
      editor.putString("iRouterStaticDns1", routerStaticDns1);
    }
    if( routerStaticDns2 != null )
    {
      editor.putString("iRouterStaticDns2", routerStaticDns2);
    }
    if( dhcpRangeStart != null )
    {
      editor.putString("iDhcpServerRangeStart", dhcpRangeStart);
    }
    if( dhcpRangeEnd != null )
    {
      editor.putString("iDhcpServerRangeEnd", dhcpRangeEnd);
    }
    if( dhcpNetmask != null )
    {
      editor.putString("iDhcpServerNetmask", dhcpNetmask);
    }
    if( dhcpDns1 != null )
    {
      editor.putString("iDhcpServerDns1", dhcpDns1);
    }
    if( dhcpDns2 != null )
    {
      editor.putString("iDhcpServerDns2", dhcpDns2);
    }
    if( routerLanIp != null )
    {
      editor.putString("iRouterLanIp", routerLanIp);
    }
    if( routerLanNetmask != null )
    {
      editor.putString("iRouterLanNetmask", routerLanNetmask);
    }
    if( deviceName != null )
    {
      editor.putString("iDeviceName", deviceName);
    }
    if( scanList != null )
    {
      editor.putString("iScanList", scanList);
    }
    if( adminUsername != null )
    {
      editor.putString("iAdminUsername", adminUsername);
    }
    if( newPassword != null )
    {
      editor.putString("iNewPassword", newPassword);
    }
    if( securePort != null )
    {
      editor.putString("iSecureServerPort", securePort);
    }
    if( serverPort != null )
    {
      editor.putString("iServerPort", serverPort);
    }
    if( dhcpServerType != null )
    {
      editor.putInt("iDhcpServerType", dhcpServerType);
    }
    if( nat != null )
    {
      editor.putBoolean("iNat", nat);
    }
    if( blockManagement != null )
    {
      editor.putBoolean("iBlockManagement", blockManagement);
    }
    if( upnp != null )
    {
      editor.putBoolean("iUpnp", upnp);
    }
    if( dnsProxy != null )
    {
      editor.putBoolean("iDnsProxy", dnsProxy);
    }
    if( airmax != null )
    {
      editor.putBoolean("iAirmax", airmax);
    }
    if( updatePassword != null )
    {
      editor.putBoolean("iUpdatePassword", updatePassword);
    }
    if( secureConnection != null )
    {
      editor.putBoolean("iSecureConnection", secureConnection);
    }
    if( pppoeUsername != null )
    {
      editor.putString("iPppoeUsername", pppoeUsername);
    }
    if( pppoePassword != null )
    {
      editor.putString("iPppoePassword", pppoePassword);
    }
    if( pppoeServiceName != null )
    {
      editor.putString("iPppoeServiceName", pppoeServiceName);
    }
    if( pppoeFallbackIp != null )
    {
      editor.putString("iPppoeFallbackIp", pppoeFallbackIp);
    }
    if( pppoeFallbackNetmask != null )
    {
      editor.putString("iPppoeFallbackNetmask", pppoeFallbackNetmask);
    }
    if( pppoeEncryption != null )
    {
      editor.putBoolean("iPppoeEncryption", pppoeEncryption);
    }
    // commit writes synchronously, so the preferences are stored before the file write below
    // starts.
    editor.commit();
    
    String configPath = StoragePaths.myConfigPath(this);
    
    try
    {
      DeviceClient.writeMapFile(configPath, configMap);
    }
    catch( FileNotFoundException e )
    {
      AppUtils.showErrorMessage(this, getString(R.string.error_file_already_exists_please_delete) + configPath);
      return;
    }
    catch( IOException e )
    {
      AppUtils.showErrorMessageId(this, R.string.error_saving_new_configuration);
      return;
    }
    AppUtils.showToast(this, R.string.info_configuration_saved);
  }
  
  /**
   * Moves to the tab after the current one.
   */
  public void btnClickNext(View view)
  {
    tabHost.setCurrentTab(tabHost.getCurrentTab() + 1);
  }
  
  /**
   * Takes the location reading, shows it in the fields, keeps it as lastLat and lastLon in
   * settings, and stops updates, so each btnLocate request yields one reading.
   */
  @Override
  public void onLocationChanged(Location loc)
  {
    latitude = String.valueOf(loc.getLatitude());
    longitude = String.valueOf(loc.getLongitude());
    ((EditText)findViewById(R.id.latText)).setText(latitude);
    ((EditText)findViewById(R.id.lonText)).setText(longitude);
    settings.putString("lastLat", latitude);
    settings.putString("lastLon", longitude);
    if( locationManager != null )
    {
      locationManager.removeUpdates(this);
    }
  }
  
  /**
   * Provider state changes are ignored; btnLocate checks whether GPS is enabled itself each time
   * it is pressed.
   */
  @Override
  public void onProviderDisabled(String provider) {}
  @Override
  public void onProviderEnabled(String provider) {}
  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {}
  /**
   * The menu comes from easyconfig_menu; onOptionsItemSelected handles its showConfig item.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.easyconfig_menu, menu);
    return true;
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // showConfig opens ConfigurationUploadScreen; every selection, matched or not, returns true as
    // handled.
    if( item.getItemId() == R.id.showConfig )
    {
      startActivity(new Intent(this, ConfigurationUploadScreen.class));
    }
    return true;
  }
  @Override
  public void onResume()
  {
    super.onResume();
    // Drops any location request still registered when the screen comes back to the foreground.
    if (locationManager != null)
    {
      locationManager.removeUpdates(this);
    }
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // A location request still waiting for a fix ends with the screen.
    if (locationManager != null)
    {
      locationManager.removeUpdates(this);
    }
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    // Paired with activityStop in onStop for EasyTracker's screen tracking.
    com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
  }
  
  /**
   * Sets up the tabs and the radio limits, then reads any site-survey extras and starts the choice
   * of configuration source. minOutputPower and maxOutputPower are read right after reloadRadio,
   * before any loader clamps against them.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.simple_configurator_main);
    // Sent at once, so any site survey screen listening in this process is told to close when this
    // screen opens.
    sendBroadcastAction("com.easyubnt.CLOSE_SITE_SURVEY");
    settings = new Preferences(this);
    tabHost = (TabHost) findViewById(android.R.id.tabhost);
    tabHost.setup();
    TabHost.TabSpec wireless = tabHost.newTabSpec("Wireless");
    wireless.setIndicator(getString(R.string.status_tab_wireless), getResources().getDrawable(R.drawable.stations)).setContent( R.id.tabWireless );
    TabHost.TabSpec network = tabHost.newTabSpec("Network");
    network.setIndicator(getString(R.string.status_tab_network), getResources().getDrawable(R.drawable.discovery)).setContent( R.id.tabNetwork );
    TabHost.TabSpec system = tabHost.newTabSpec("System");
    system.setIndicator(getString(R.string.status_tab_system), getResources().getDrawable(R.drawable.settings)).setContent( R.id.tabSystem );
    tabHost.addTab(wireless);
    tabHost.addTab(network);
    tabHost.addTab(system);
    // Tab titles are recoloured white one by one; indices 0 to 2 match the three tabs added above.
    TabWidget widget = (TabWidget) tabHost.findViewById(android.R.id.tabs);
    ( (TextView) widget.getChildTabViewAt(0).findViewById(android.R.id.title) ).setTextColor(Color.WHITE);
    ( (TextView) widget.getChildTabViewAt(1).findViewById(android.R.id.title) ).setTextColor(Color.WHITE);
    ( (TextView) widget.getChildTabViewAt(2).findViewById(android.R.id.title) ).setTextColor(Color.WHITE);
    RadioChannelOptions.reloadRadio();
    minOutputPower = RadioChannelOptions.getMinOutputPower();
    maxOutputPower = RadioChannelOptions.getMaxOutputPower();
    // location is the value of Context.LOCATION_SERVICE.
    locationManager = (LocationManager) getSystemService("location");
    Bundle extras = getIntent().getExtras();
    AppUtils.loadBannerAd(this);
    // With an ssid extra present, enctype and pairwise must also be present and must be exact
    // constant names of SecurityType and CipherType, since Enum.valueOf rejects any other string.
    if( extras != null && extras.containsKey("ssid") )
    {
      hasSsidExtra = true;
      pendingSsid = (String) extras.get("ssid");
      securityType = SecurityType.valueOf( (String) extras.get("enctype") );
      pairwiseCipher = CipherType.valueOf( (String) extras.get("pairwise") );
    }
    else
    {
      // The flag is static, so it is cleared here to drop a site-survey selection left by an
      // earlier launch.
      hasSsidExtra = false;
    }
    // When the firmware reports interfaces, the source dialog opens at once. Otherwise the user is
    // asked first: accepting runs ConfigSourceDialogCallback and declining runs
    // ActivityFinishCallback.
    if( DeviceConnection.interfacesPresent )
    {
      showConfigSourceDialog();
    }
    else
    {
      AppUtils.showMessageConfirmDialog(this, R.string.dialog_title_obsolete_firmware, getString(R.string.dialog_obsolete_firmware_want_continue), new ConfigSourceDialogCallback(this), new ActivityFinishCallback(this));
    }
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
    com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
  }
}
