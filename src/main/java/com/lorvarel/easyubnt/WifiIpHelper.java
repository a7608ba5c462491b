/*
 * Switches the connected Wi-Fi network to DHCP or to a given static IP setup before logging in to
 * a device, and can put the earlier setup back. connectNetwork is the entry point. Without
 * alternative settings it only starts a LoginTask. With them, it first snapshots the current setup
 * into the static savedConfig, then either enables DHCP and leaves the login to a DhcpWaitTask, or
 * applies the static address and starts the login at once. restoreSavedConfig reapplies the
 * snapshot and clears it. On API 11 and above the hidden fields of WifiConfiguration are edited by
 * reflection; below that the wifi_static_* keys in Settings.System are used.
 */
package com.lorvarel.easyubnt;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import calnoria.web.DeviceClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiIpHelper {

	/**
	 * Matches exactly four dot-separated groups of one to three digits, capturing each octet.
	 * Values up to 999 pass the pattern and are range-checked separately.
	 */
	private static final Pattern IP_PATTERN = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})");
	/**
	 * Holds the setup from before the first switch. It is written only while null and cleared by
	 * restoreSavedConfig, so repeated switches keep the original.
	 */
	private static AlternativeIpSettings savedConfig = null;

	/**
	 * Clears the static DeviceClient fields readOnlyAccount and deviceModel before each login, so
	 * values from the previous device are not reused. An empty port means 80, and a non-numeric
	 * port throws NumberFormatException. The task receives host, port, ssl, user and password in
	 * that order.
	 */
	static LoginTask connect(Context context, String host, String user, String password, String port, Boolean ssl) {
    	LoginTask task = new LoginTask();
    	DeviceClient.readOnlyAccount = false;
    	DeviceClient.deviceModel = "";
    	task.context = context;
    	task.execute(host, (port.length() != 0) ? Integer.valueOf(port) : 80,  ssl, user, password);
    	return task;
    }

	/**
	 * With noConnect true, as restoreSavedConfig uses it, no DhcpWaitTask is started and null is
	 * returned.
	 */
	private static DhcpWaitTask enableDhcp(Context context, ConnectParams connectParams, boolean noConnect) {
		if (Build.VERSION.SDK_INT >= 11) {
			WifiConfiguration wifiConf = getCurrentConfiguration(context);
		    WifiManager wifiManager =  (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			try {
				// Any failure here, including a null configuration when no network matches, is
				// printed and swallowed, and the wait task below still starts.
				setIpAssignment("DHCP", wifiConf);	
		        int networkId = wifiManager.updateNetwork(wifiConf);
		        // updateNetwork returns -1 when the update fails; then the network is not cycled.
		        // Disabling and re-enabling the network makes it reconnect with the new
		        // assignment.
		        if (networkId != -1) {
		        	wifiManager.disableNetwork(networkId);
		        	wifiManager.enableNetwork(networkId, true);
		        	Log.v("EasyUbnt", "DHCP enabled");
		        }


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			Settings.System.putInt(context.getContentResolver(), "wifi_use_static_ip", 0);
		}
		DhcpWaitTask task = null;
		if (!noConnect) {
			task = new DhcpWaitTask();
			task.context = context;
			task.execute(connectParams);
		}
		return task;
	}
	 
	private static void setIpAssignment(String assign , WifiConfiguration wifiConf) throws SecurityException, IllegalArgumentException,
    NoSuchFieldException, IllegalAccessException {
		Field ipAssignment = wifiConf.getClass().getField("ipAssignment");
		// Converts the name to the constant of whatever enum type the field has. A name with no
		// such constant throws IllegalArgumentException.
		ipAssignment.set(wifiConf, Enum.valueOf((Class<Enum>) ipAssignment.getType(), assign )); 
	}
	
	private static void applyStaticIp(Context context, String ip, String netmask, String gateway, String dns1, String dns2) {
		if (Build.VERSION.SDK_INT >= 11) {
			WifiConfiguration wifiConf = getCurrentConfiguration(context);
		    WifiManager wifiManager =  (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			try {
				setIpAssignment("STATIC", wifiConf);

				int netmaskBits;
				try {
					netmaskBits = Integer.parseInt(netmask);
				} catch (Exception e) {
					// dotted netmask: pack it into an int and count its set bits
					Matcher matcher = IP_PATTERN.matcher(netmask);
					if (!matcher.matches()) throw new IllegalArgumentException("Could not parse ["+netmask+"]");
					int addr = 0;
					for (int i = 1; i <= 4; ++i) {
						int n = Integer.parseInt(matcher.group(i));
						if (n < 0 || n > 0xff) {
							throw new IllegalArgumentException("Value out of range: [" + n +"]");
						}
						addr |= ((n & 0xff) << 8*(4-i));
					}

					// Adds bits in pairs, then nibbles, bytes and halves, and keeps the low six
					// bits as the total. For 0xFFFFFF00 the result is 24. Set bits are counted
					// wherever they sit.
					int n = (addr & 0x55555555) + ((addr>>>1) & 0x55555555);
					n = (n & 0x33333333) + ((n >>> 2) & 0x33333333);
					n = (n + (n >>> 4)) & 0x0f0f0f0f;
					n += n >>> 8;
					n += n >>> 16;
					netmaskBits = n & 0x3f;					
				}

				InetAddress address = InetAddress.getByName(ip);

				// Replaces the whole address list with a single LinkAddress made from ip and the
				// prefix length.
				Object linkProperties = readPublicField(wifiConf,"linkProperties");
				if (linkProperties != null) {
					Class laClass = Class.forName("android.net.LinkAddress");
					Constructor laConstructor = laClass.getConstructor(new Class[]{InetAddress.class, int.class});
					Object linkAddress = laConstructor.newInstance(address, netmaskBits);

					ArrayList mLinkAddresses = (ArrayList)readDeclaredField(linkProperties, "mLinkAddresses");
					mLinkAddresses.clear();
					mLinkAddresses.add(linkAddress);
				}

				address = InetAddress.getByName(gateway);
				
				
				// Below API 14 gateways are a list of InetAddress in mGateways; from 14 on they
				// are RouteInfo objects in mRoutes.
				if (android.os.Build.VERSION.SDK_INT < 14) {
					linkProperties = readPublicField(wifiConf,"linkProperties");
					if (linkProperties != null) {
						ArrayList mGateways = (ArrayList)readDeclaredField(linkProperties, "mGateways");
						mGateways.clear();
						mGateways.add(address);
					}
				}
				else {
					linkProperties = readPublicField(wifiConf,"linkProperties");
					if (linkProperties != null) {
						Class routeInfoClass = Class.forName("android.net.RouteInfo");
						Constructor routeInfoConstructor = routeInfoClass.getConstructor(new Class[]{InetAddress.class});
						Object routeInfo = routeInfoConstructor.newInstance(address);

						ArrayList mRoutes = (ArrayList)readDeclaredField(linkProperties, "mRoutes");
						mRoutes.clear();
						mRoutes.add(routeInfo);
					}
				}
				
				address = InetAddress.getByName(dns1);
				linkProperties = readPublicField(wifiConf,"linkProperties");
				if (linkProperties != null) {
					ArrayList dns = (ArrayList)readDeclaredField(linkProperties, "mDnses");
					dns.clear();
					dns.add(address);
					// dns2 is optional; when it is null or empty only dns1 remains.
					if (dns2 != null && dns2.length() > 0) dns.add(InetAddress.getByName(dns2));
				}

		        int networkId = wifiManager.updateNetwork(wifiConf);
		        if (networkId != -1) {
		        	wifiManager.disableNetwork(networkId);
		        	wifiManager.enableNetwork(networkId, true);
		        	Log.v("EasyUbnt", "Static ip enabled");
		        }
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		else {
			// The use flag is cleared, the non-empty values are written, and the flag is set to 1
			// last. Empty arguments leave the earlier stored value in place.
			Settings.System.putInt(context.getContentResolver(), "wifi_use_static_ip", 0);
			if (ip != null && ip.length() > 0) {
				Settings.System.putString(context.getContentResolver(), "wifi_static_ip", ip);
			}
			if (netmask != null && netmask.length() > 0) {
				Settings.System.putString(context.getContentResolver(), "wifi_static_netmask", netmask);
			}
			if (gateway != null && gateway.length() > 0) {
				Settings.System.putString(context.getContentResolver(), "wifi_static_gateway", gateway);
			}
			if (dns1 != null && dns1.length() > 0) {
				Settings.System.putString(context.getContentResolver(), "wifi_static_dns1", dns1);
			}
			if (dns2 != null && dns2.length() > 0) {
				Settings.System.putString(context.getContentResolver(), "wifi_static_dns2", dns2);
			}
			Settings.System.putInt(context.getContentResolver(), "wifi_use_static_ip", 1);
		}
	}
	
	static void connectNetwork(String host, String user, String password, String port, Boolean ssl, AlternativeIpSettings altConf, Context context) {
		
		
		// Save failures below are printed and the switch goes ahead. savedConfig then stays null,
		// so restoreSavedConfig does nothing.
		if (altConf != null) {
			ConnectParams connectParams = new ConnectParams(host, user, password, port, ssl);
			if (altConf == null) connect(context, connectParams.host, connectParams.user, connectParams.password, connectParams.port, connectParams.ssl);
			else if (altConf.useDhcp) {
				// If the network already uses DHCP, the login starts directly and neither the
				// snapshot nor the configuration is touched.
				if (isStaticIp(context)) {
					try {
						if (savedConfig == null) saveCurrentConfig(context);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					enableDhcp(context, connectParams, false);
				}
				else connect(context, connectParams.host, connectParams.user, connectParams.password, connectParams.port, connectParams.ssl);
			}
			else {
				try {
					if (savedConfig == null) saveCurrentConfig(context);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				applyStaticIp(context, altConf.ip, altConf.netmask, altConf.gateway, altConf.dns1, altConf.dns2);
				// Unlike the DHCP path, the login starts right after the static setup, with no
				// wait task.
				connect(context, connectParams.host, connectParams.user, connectParams.password, connectParams.port, connectParams.ssl);
			}
		}
		else connect(context, host, user, password, port, ssl);
	}
	
	/**
	 * Any ipAssignment name other than "DHCP" counts as static. Reflection failures, or a null
	 * configuration (through the NullPointerException), give false, as does a missing setting
	 * below API 11.
	 */
	private static boolean isStaticIp(Context context) {
		if (Build.VERSION.SDK_INT >= 11) {
			WifiConfiguration wifiConf = getCurrentConfiguration(context);
			try {
				Field ipAssignment = wifiConf.getClass().getField("ipAssignment");
				return !ipAssignment.get(wifiConf).toString().equals("DHCP");
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				return false;
			}
			return false;
		}
		else {
			boolean isStatic = false;
			try {
				isStatic = (Settings.System.getInt(context.getContentResolver(), "wifi_use_static_ip") != 0);
			} catch (Settings.SettingNotFoundException e) {
			}
			return isStatic;
		}
	}
	
	/**
	 * Returns early, leaving savedConfig null, when there is no current configuration or no
	 * linkProperties. A mode that is neither DHCP nor STATIC is saved with both flags false.
	 */
	private static void saveCurrentConfig(Context context) throws IllegalAccessException, NoSuchFieldException {
		String ip = null, prefixLength = null, gateway = null, dns1 = null, dns2 = null;
		boolean isDhcp = false, isStatic = true ;
		if (Build.VERSION.SDK_INT >= 11) {

			WifiConfiguration wifiConf = getCurrentConfiguration(context);
			if (wifiConf == null) return;
			Object val = readPublicField(wifiConf, "ipAssignment");
			String ipAssignmentMode = val.toString();
			isDhcp = ipAssignmentMode.equals("DHCP");
			isStatic = ipAssignmentMode.equals("STATIC");
			if (isStatic) {
				Object linkProperties = readPublicField(wifiConf, "linkProperties");
				if (linkProperties == null) return;
				ArrayList mLinkAddresses = (ArrayList)readDeclaredField(linkProperties, "mLinkAddresses");
				if (mLinkAddresses.size() > 0) {
					Object addr = mLinkAddresses.get(0);
					val = readDeclaredField(addr, "address");
					ip = ((Inet4Address) val).getHostAddress();
					val = readDeclaredField(addr, "prefixLength");
					// The prefix length is stored as a decimal string in the netmask slot;
					// applyStaticIp parses it as an integer first, so restoring works.
					prefixLength = ((Integer) val).toString();
					
				}

				ArrayList mDnses = (ArrayList)readDeclaredField(linkProperties, "mDnses");
				if (mDnses.size() > 0) {
					dns1 = ((InetAddress)mDnses.get(0)).getHostAddress();	
					if (mDnses.size() > 1) dns2 = ((InetAddress)mDnses.get(1)).getHostAddress();
				}
				
				if (android.os.Build.VERSION.SDK_INT >= 14) {
					ArrayList mRoutes = (ArrayList)readDeclaredField(linkProperties, "mRoutes");
					if (mRoutes.size() > 0) {
						val = readDeclaredField(mRoutes.get(0), "mGateway");
						gateway = ((Inet4Address) val).getHostAddress();
					}
				}
				else {
					ArrayList mGateways = (ArrayList)readDeclaredField(linkProperties, "mGateways");
					if (mGateways.size() > 0) {
						gateway = ((InetAddress)mGateways.get(0)).getHostAddress();
					}				
				}
			}
		}
		else {	
			try {
				// A missing setting counts as DHCP. The assert only fires when assertions are
				// enabled.
				isDhcp = (Settings.System.getInt(context.getContentResolver(), "wifi_use_static_ip") == 0);
			} catch (Settings.SettingNotFoundException e) {
				assert (false);
				isDhcp = true;
			}
			isStatic = !isDhcp;
			ip = Settings.System.getString(context.getContentResolver(), "wifi_static_ip");

			// Here the stored dotted netmask is read, which applyStaticIp handles through
			// IP_PATTERN.
			prefixLength = Settings.System.getString(context.getContentResolver(), "wifi_static_netmask");

			gateway =  Settings.System.getString(context.getContentResolver(), "wifi_static_gateway");

			dns1 = Settings.System.getString(context.getContentResolver(), "wifi_static_dns1");
			dns2 = Settings.System.getString(context.getContentResolver(), "wifi_static_dns2");
		}
		savedConfig = new AlternativeIpSettings(isDhcp, isStatic, ip, prefixLength, gateway, dns1, dns2);
	}
	
	public static void restoreSavedConfig(Context context) {
		if (savedConfig != null) {
			if (savedConfig.useStaticIp) {
				applyStaticIp(context, savedConfig.ip, savedConfig.netmask, savedConfig.gateway, savedConfig.dns1, savedConfig.dns2);
			}
			else {
				// Only the assignment is switched back; no login follows.
				enableDhcp(context, null, true);
			}
			savedConfig = null;
		}
	}
	
	/**
	 * Finds the configured network whose id equals that of the current connection. Returns null
	 * when either list is unavailable or nothing matches, so callers on API 11 and above may get
	 * null.
	 */
	private static WifiConfiguration getCurrentConfiguration(Context context) {
		WifiManager wifiManager =  (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
		if (configuredNetworks == null || wifiInfo == null) return null;
		for (WifiConfiguration config : configuredNetworks) {
			if (config.networkId == wifiInfo.getNetworkId()) {
				return config;
			}
		}
		return null;
	}
	
	private static Object readDeclaredField(Object object, String name) throws IllegalAccessException, NoSuchFieldException {
		// getDeclaredField looks only at the object's own class, not its superclasses;
		// setAccessible allows reading private fields.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
	
	private static Object readPublicField(Object object, String name) throws IllegalAccessException, NoSuchFieldException {
		// getField finds public fields, inherited ones included, so no access change is needed.
		Field field = object.getClass().getField(name);
		return field.get(object);
	}
	
	public static String getGateway(Context context) {
		WifiManager wifiManager =  (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		String gateway = null;
	    DhcpInfo dhcpInfo;
		try {
			dhcpInfo = wifiManager.getDhcpInfo();
	        if (dhcpInfo != null && dhcpInfo.gateway != 0) {
	            int ip = dhcpInfo.gateway;
	            gateway = (ip & 0xFF) + "." + ((ip >> 8 ) & 0xFF) + "." + ((ip >> 16 ) & 0xFF) + "." +  (ip >>> 24 );
	        }
	        else {
	            // A zero or missing DHCP gateway falls back to the stored static gateway. Any
	            // exception leaves whatever value was set and returns it, possibly null.
	            gateway = Settings.System.getString(context.getContentResolver(), "wifi_static_gateway");
	        }
		} catch (Exception e) { }
		return gateway;
	}
	
}
