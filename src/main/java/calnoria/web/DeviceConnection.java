/*
 * Keeps one device connection in static fields shared by the whole process. connect resolves the
 * address, shuts down any earlier HttpClient, and builds a new client and a base URL.
 * DeviceClient.detectDevice then picks the firmware type, root URL, host name, port and SSL flag,
 * the matching client becomes currentDevice, and status.cgi is fetched once. disconnect shuts the
 * client down on a background thread. Any failure inside connect, checked or not, reaches the
 * caller unchanged through rethrow.
 */
package calnoria.web;

import android.content.Context;
import android.util.Log;

import com.lorvarel.easyubnt.AppUtils;

import java.net.InetAddress;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  Holds the static state of the current device connection.
 *
 */
public final class DeviceConnection {
	
	public static InetAddress address;
	public static Integer port = null;
	public static String host = null;
	public static String username = null;
	public static String password = null;
	public static HttpClient httpClient = null;
	public static boolean interfacesPresent = false;
	
	private static DeviceClient currentDevice;

	public static DeviceClient currentDevice() {
		return currentDevice;
	}

	public static void connect(String deviceAddress, int devicePort, boolean https, String _username, String _password, Context context) {
		
		try {
			address = InetAddress.getByName(deviceAddress);			
				
			if (AppUtils.adsEnabled) { 
				Log.v("EASY", "Connection client wasn't reused");					
			}
			// The previous client's connections are closed before a new client replaces it.
			if (null != httpClient) {
	        	httpClient.getConnectionManager().shutdown();
			}
			httpClient = DeviceClient.createHttpClient(devicePort, https);
		
			String baseURL = "";
			if (https) {
				baseURL = "https://";
			} else {
				baseURL = "http://";
			}
			baseURL = baseURL + deviceAddress + ":" + devicePort + "/";
			// These fields are stored before detection, so they keep the new values even if
			// detection or the status fetch fails.
			port = devicePort;
			host = deviceAddress;
			username = _username;
			password = _password;
			FirmwareType firmwareType;
			String hostName;
			String rootUrl;
			int detectedPort;
			boolean ssl;
			// The result array is read by position: type, root URL, host name, port as an Integer
			// and SSL flag as a Boolean; any other types make the casts fail.
			Object result[] = DeviceClient.detectDevice(baseURL, httpClient);
			firmwareType = (FirmwareType) result[0];
			rootUrl = (String)result[1];
			hostName = (String)result[2];
			detectedPort = ((Integer)result[3]).intValue();
			ssl = ((Boolean)result[4]).booleanValue();
			switch (firmwareType) {
				// A firmware type without a case below ends connect with a ConnectionException.
				default:
				throw new ConnectionException();
				
				case CALNORIA:
				currentDevice = new CalnoriaBasicAuthDevice(hostName, detectedPort, rootUrl, _username, _password, httpClient, context);
				break;
				
				case CALNORIA_7:
				currentDevice = new Calnoria7Device(detectedPort, rootUrl, _username, _password, ssl, httpClient, context);
				break;
				
				case CALNORIA_MIMO:
				currentDevice = new DeviceApi(rootUrl, _username, _password, httpClient, context);
				break; 
				
				case CALNORIA_F:
				currentDevice = new CalnoriaFDevice(detectedPort, rootUrl, _username, _password, ssl, httpClient, context);
				break;
				
				case CALNORIA_V4:
				currentDevice = new LoginHttpClient(rootUrl, _username, _password, httpClient, context);
				break;
			}
			// The page is fetched for every type but inspected only for CALNORIA_MIMO; for other
			// types interfacesPresent keeps its earlier value.
			String statusString = currentDevice.fetchPage("status.cgi");
			if (firmwareType == FirmwareType.CALNORIA_MIMO) {
				if (DeviceConnection.hasInterfaces(statusString)) { 
					interfacesPresent = true;
				} else {
					interfacesPresent = false;
				}
			}
		} catch (Throwable t) {
			// rethrow never returns; the throw keyword only tells the compiler that this path
			// ends.
			throw rethrow(t);
		}

	}

	/**
	 * Returns true only when the text, after the same "(" wrapper stripping used by the status
	 * parsers, is a JSON object containing an interfaces array; a null string is not caught here.
	 */
	public static boolean hasInterfaces(String statusString) {
		boolean result;

		try {
			if (statusString.startsWith("(")) {
				statusString = statusString.trim().substring(1,
						statusString.length() - 2);
			}

			JSONObject jsonObject = new JSONObject(statusString);
			jsonObject.getJSONArray("interfaces");

		} catch (JSONException e) {
			result = false;
			return result;
		}

		result = true;
		return result;
	}

	/**
	 * Shutdown runs on its own thread so the caller does not wait; the static httpClient field
	 * keeps its reference.
	 */
	public static void disconnect() {
        if (httpClient != null) {
            (new ConnectionShutdownThread(httpClient)).start();            
        }
    }

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased at runtime, so
		// the original Throwable propagates unchanged.
		throw (T) thrown;
	}

}
