/*
 * Builds a DeviceStatus for this device kind by reading two JSON pages through fetchPage.
 * status.cgi supplies the host, wireless, link and GPS details, and ifstats.cgi supplies the af0
 * interface counters and data-port state. Each reading becomes an InfoRow with a fixed numeric
 * sort key, and a few values are also copied into typed DeviceStatus fields. Receive and transmit
 * rates come from the byte-counter change between this call and the previous one on the same
 * object, held in lastSampleTime, lastRxBytes and lastTxBytes, so the first call never shows a
 * rate. A region table loaded once in the constructor turns the numeric country code into a name.
 */
package calnoria.web;

import android.content.Context;
import android.content.res.Resources;

import com.lorvarel.easyubntlite55.R;

import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Status client for airFiber (CALNORIA_F) devices
 */
public class CalnoriaFDevice extends DeviceApi {
	/**
	 * Maps a region value string from regdomValues to the display name at the same index in
	 * regdomKeys; it is filled once by the constructor and only read afterwards.
	 */
	private HashMap regionNames = new HashMap();
	
	public CalnoriaFDevice(int port, String baseUrl, String username, String password, boolean ssl, HttpClient httpClient, Context context) {
		super(baseUrl, username, password, httpClient, context);
		Resources res = context.getResources();
		String[] regnames = res.getStringArray(R.array.regdomKeys);
		String[] regvalues = res.getStringArray(R.array.regdomValues);
		// Pairs the two arrays by index, so regdomKeys must have at least as many items as
		// regdomValues; a repeated value keeps the last name paired with it.
		for (int j = 0; j < regvalues.length; j++) {
			regionNames.put(regvalues[j], regnames[j]);
		}
	}


	/**
	 * Looks the code up as its decimal string, so 12 is looked up as "12"; a code missing from the
	 * table, or any failure during lookup, yields "Unknown".
	 */
	private String countryName(int countryCode) {
		String ret = "Unknown";
		try {
			if (regionNames.containsKey(String.valueOf(countryCode)))
				ret = (String) regionNames.get(String.valueOf(countryCode));
		} catch (Exception e) {
			
		}
		return ret;
	}

	@Override
	public DeviceStatus getStatus() {
		DeviceStatus ret = null;
		JSONObject jsonObject;
		JSONArray array;
		JSONObject entry;
		JSONObject item;
		// If nothing is fetched there is no status at all, and null is returned before any row is
		// built.
		String jsonString = fetchPage("status.cgi");
		if (jsonString == null || jsonString.length() == 0) {
			return null;
		}
		ret = new DeviceStatus();

		try {

			// Strips a JSONP-style wrapper by dropping the first character and the last two of the
			// untrimmed length: "({"a":1});" (length 10) becomes substring(1, 8), which is
			// {"a":1}.
			if (jsonString.startsWith("(")) {
				jsonString = jsonString.trim().substring(1,
						jsonString.length() - 2);
			}

			jsonObject = new JSONObject(jsonString);
			item = jsonObject.getJSONObject("host");
			// The last constructor argument of every InfoRow is its sort key, fixed per field, so
			// the display order does not depend on the order in which rows are added.
			ret.rows.add(new InfoRow(context
					.getString(R.string.uptime), DeviceClient.formatDuration(Long
					.valueOf(item.getLong("uptime"))), Boolean.valueOf(false), 49));
			ret.rows.add(new InfoRow(context
					.getString(R.string.hostname), item.getString("hostname"), Boolean.valueOf(false), 48));
			ret.rows.add(new InfoRow(context
					.getString(R.string.firmware_version), item.getString("fwversion"), Boolean.valueOf(false), 2));
			ret.firmwareVersion = item.getString("fwversion");
			// Only the typed field loses the leading "v"; the row added above still shows the raw
			// string.
			if (ret.firmwareVersion.startsWith("v")) {
				ret.firmwareVersion = ret.firmwareVersion.substring(1);
			}

			// A missing ifstats page also returns null, which discards the rows already built from
			// status.cgi; unlike a parse error below, it is not treated as optional.
			jsonString = fetchPage("ifstats.cgi");
			if (jsonString == null || jsonString.length() == 0) {
				return null;
			}

			try {

				if (jsonString.startsWith("(")) {
					jsonString = jsonString.trim().substring(1,
							jsonString.length() - 2);
				}

				JSONObject ifstatsObject = new JSONObject(jsonString);
				item = ifstatsObject.getJSONObject("host");
				// Device uptime in seconds, converted to milliseconds; it is the clock for the
				// rate calculation, so it starts again from zero when the device restarts.
				Long localTimestamp = Math.round(item.getDouble("uptimehires") * 1000);
				array = ifstatsObject.getJSONArray("interfaces");
				int j;
				for (j = 0; j < array.length(); j++) {
					entry = array.getJSONObject(j);
					// Only the interface named af0 supplies counters and port rows; if none
					// matches, rxBytes and txBytes stay null.
					if (entry.getString("ifname").equals("af0")) {
						ret.rows.add(new InfoRow(context					
								.getString(R.string.wlan_mac_address), entry
								.getString("hwaddr"), Boolean.valueOf(false), 53));
						item = entry.getJSONObject("stats");
						// An error count above zero sets the row's highlighted flag.
						ret.rows.add(new InfoRow(context					
								.getString(R.string.wlan_rx_errors), String
								.valueOf(item.getInt("rx_errors")), Boolean
								.valueOf((item.getInt("rx_errors") > 0)), 71));
						ret.rxBytes = item.getLong("rx_bytes");
						ret.rows.add(new InfoRow(context					
								.getString(R.string.wlan_tx_errors), String
								.valueOf(item.getInt("tx_errors")), Boolean
								.valueOf((item.getInt("tx_errors") > 0)), 72));
						ret.txBytes = item.getLong("tx_bytes");
												

						// Each element of status is one data port and adds two rows with keys 52
						// and 52.2; the data-port speed row added later at 52.1 sorts between
						// them.
						JSONArray portsArray = entry.getJSONArray("status");
						for (int i = 0; i < portsArray.length(); i++) {

							JSONObject portObject = portsArray
									.getJSONObject(i);
							String plugged;
							if (portObject.getInt("plugged") == 1)
								plugged = context.getString(R.string.plugged);
							else
								plugged = context.getString(R.string.unplugged);

							String duplex;
							if (portObject.getInt("duplex") == 1)
								duplex = context.getString(R.string.enabled);
							else
								duplex = context.getString(R.string.disabled);

							ret.rows.add(new InfoRow(
									context.getString(R.string
											.data_port_status), plugged, Boolean
											.valueOf(false), 52));
							ret.rows.add(new InfoRow(
									context.getString(R.string
											.data_port_full_duplex), duplex, Boolean
											.valueOf(false), 52.2));

						}
						
					}
				}
					Long rxSpeed = null;
					Long txSpeed = null;
					// First sample on this object: the counters are stored as a baseline and no
					// rate is shown.
					if (lastSampleTime == null) {
						lastSampleTime = localTimestamp;
						lastRxBytes = ret.rxBytes;
						lastTxBytes = ret.txBytes;
					} else {
						Long timeDelta = localTimestamp - lastSampleTime;
						lastSampleTime = localTimestamp;
						// A rate is computed only when the gap is strictly between 0 and 300000 ms
						// (5 minutes). A zero or negative gap, as when a device restart resets
						// uptime, or a longer gap only moves the baseline forward.
						if (timeDelta > 0 && timeDelta < (5 * 60 * 1000) && lastRxBytes != null && lastTxBytes != null) {						
							Long deltaTX = ret.txBytes - lastTxBytes;
							Long deltaRX = ret.rxBytes - lastRxBytes;
							// Bytes per millisecond are multiplied by 62.5 * 0.125 = 7.8125; for
							// example, 1,024,000 bytes in 1000 ms gives 1024 * 7.8125 = 8000.
							rxSpeed = Math.round((double) deltaRX / timeDelta * 62.5 * 0.125);
							txSpeed = Math.round((double) deltaTX / timeDelta * 62.5 * 0.125);
						}
						// The stored counters are replaced even when no rate was produced, so the
						// next call measures from this sample.
						lastRxBytes = ret.rxBytes;
						lastTxBytes = ret.txBytes;
					}
					if (rxSpeed != null && txSpeed != null) {
						// Keys -1 and -2 place the speed rows ahead of every other row in
						// ascending sort-key order.
						ret.rows.add(new InfoRow(
								context.getString(R.string
										.current_receive_speed), rxSpeed + " Kbits", Boolean
										.valueOf(false), -1));
						ret.rows.add(new InfoRow(
								context.getString(R.string
										.current_transmit_speed), txSpeed + " Kbits", Boolean
										.valueOf(false), -2));
					} else {
						ret.rows.add(new InfoRow(
								context.getString(R.string
										.current_receive_speed),  context.getString(R.string
												.not_available_now), Boolean
										.valueOf(false), -1));
						ret.rows.add(new InfoRow(
								context.getString(R.string
										.current_transmit_speed),  context.getString(R.string
												.not_available_now), Boolean
										.valueOf(false), -2));
					}
					

			} catch (JSONException e) {
				// interface statistics are optional; errors here are ignored
			}
			
			// Parsing resumes on the status.cgi object kept in jsonObject; item was reused for
			// ifstats data and is reassigned here.
			item = jsonObject.getJSONObject("wireless");
			// The values slave and master become the localized client and AP labels; any other
			// opmode is shown exactly as received.
			if (item.getString("opmode").equals("slave")) {
				ret.rows.add(new InfoRow(context					
						.getString(R.string.wireless_mode), 
						context.getString(R.string.client), 
						Boolean.valueOf(false), 6));
			} else if (item.getString("opmode").equals("master")) {
				ret.rows.add(new InfoRow(context
						.getString(R.string.wireless_mode), 
						context.getString(R.string.ap), 
						Boolean.valueOf(false), 6));
			} else {
				ret.rows.add(new InfoRow(context
						.getString(R.string.wireless_mode), item.getString("opmode"), Boolean.valueOf(false), 6));
			}
			
			ret.essid = item.getString("essid");
			ret.rows.add(new InfoRow(context
					.getString(R.string.ssid), ret.essid, Boolean.valueOf(false), 1));
			ret.rows.add(new InfoRow(context					
					.getString(R.string.wireless_security), item
					.getString("security"), Boolean.valueOf(false), 7));
			// The distance is treated as metres: 2500 gives 2500/1000 = 2.5 km and 2500/1609.344 ≈
			// 1.55 miles, and each value is passed to formatDecimal with 1 as its second argument.
			Integer distance = item.getInt("distance");
			final double mile = 1609.344;
			String distanceText = formatDecimal(((double) distance/(double) 1000), 1) + " km ( " +
			formatDecimal(((double) distance/mile), 1) + " " + context.getString(R.string.ack_distance_miles) + " )";
			ret.rows.add(new InfoRow(context
					.getString(R.string.distance), distanceText, Boolean.valueOf(false), 69));
			ret.rows.add(new InfoRow(context					
					.getString(R.string.country_code), countryName(item
					.getInt("countrycode")), Boolean.valueOf(false), 68));
			item = jsonObject.getJSONObject("airfiber");
			
			ret.rows.add(new InfoRow(context				
					.getString(R.string.data_port_speed), 
					item.getString("data_speed"), Boolean.valueOf(false), 52.1));
			ret.txFrequency = item.getInt("tx_frequency");
			ret.rxFrequency = item.getInt("rx_frequency");
			
			ret.rows.add(new InfoRow(context
					.getString(R.string.tx_frequency), 
					ret.txFrequency + " MHz", Boolean.valueOf(false), 62));
			ret.rows.add(new InfoRow(context
					.getString(R.string.rx_frequency), ret.rxFrequency + " MHz", 
					Boolean.valueOf(false), 63));
			
			ret.rows.add(new InfoRow(context
					.getString(R.string.modulation_rate), 
					item.getString("txmodrate"), Boolean.valueOf(false), 66));
			ret.rows.add(new InfoRow(context
					.getString(R.string.remote_modulation_rate), 
					item.getString("remote_txmodrate"), Boolean.valueOf(false), 67));
			
			
			
			
			// Any linkstate other than exactly "operational" is shown as not operational, and
			// below, any duplex other than "full" is shown as half.
			if (item.getString("linkstate").equals("operational")) {
			ret.rows.add(new InfoRow(context					
					.getString(R.string.linkstate), 
					context.getString(R.string.operational), Boolean.valueOf(false), 10));
			} else {
				ret.rows.add(new InfoRow(context					
						.getString(R.string.linkstate), 
						context.getString(R.string.not_operational), Boolean.valueOf(false), 10));
			}
			if (item.getString("duplex").equals("full")) {
				ret.rows.add(new InfoRow(context
						.getString(R.string.duplex), 
						context.getString(R.string.full), Boolean.valueOf(false), 11));
			} else {
				ret.rows.add(new InfoRow(context					
						.getString(R.string.duplex), 
						context.getString(R.string.half), Boolean.valueOf(false), 11));
			}
			
			// Zero means disabled; every other value, negatives included, shows as enabled.
			if (Integer.valueOf(item.getInt("gps_sync")) == 0) {
					ret.rows.add(new InfoRow(context					
						.getString(R.string.gps_synchronization),
						 context.getString(R.string.disabled), Boolean
						 .valueOf(false), 12));
			} else {
				ret.rows.add(new InfoRow(context						
						.getString(R.string.gps_synchronization), 
						context.getString(R.string.enabled), Boolean
						.valueOf(false), 12));
			}
			// Capacity is divided by 1024*1024 and rounded, so 104857600 becomes 100, which is
			// shown with an mbps suffix.
			ret.rxCapacity = (int) Math.round(((double) item.getLong("rxcapacity")) / (1024.0 * 1024.0));
			ret.txCapacity = (int) Math.round(((double) item.getLong("txcapacity")) / (1024.0 * 1024.0));
			ret.rows.add(new InfoRow(context					
					.getString(R.string.rx_capacity),
					ret.rxCapacity + " mbps", Boolean.valueOf(false), 13));
			ret.rows.add(new InfoRow(context					
					.getString(R.string.tx_capacity),
					ret.txCapacity + " mbps", Boolean.valueOf(false), 14));	
			
			ret.rxPower0 = Integer.valueOf(item.getInt("rxpower0"));
			ret.rxPower1 = Integer.valueOf(item.getInt("rxpower1"));
			ret.remoteRxPower0 = Integer.valueOf(item.getInt("remote_rxpower0"));
			ret.remoteRxPower1 = Integer.valueOf(item.getInt("remote_rxpower1"));
			// The general rxPower field takes the value of rxpower0 only.
			ret.rxPower = ret.rxPower0;			
			
			ret.rows.add(new InfoRow(context					
					.getString(R.string.remote_tx_power),
					item.getString("remote_txpower") + " dBm", Boolean.valueOf(false), 63));
						
			
			
			item = jsonObject.getJSONObject("gps");
			Integer sats = Integer.valueOf(item.getInt("sats"));
			Double latitude = Double.valueOf(item.getDouble("lat"));
			Double longitude = Double.valueOf(item.getDouble("lon"));
			Double altitude = Double.valueOf(item.getDouble("alt"));
			ret.rows.add(new InfoRow(context
					.getString(R.string.latitude), String.valueOf(latitude), Boolean
					.valueOf(false), 15));
			ret.rows.add(new InfoRow(context
					.getString(R.string.longitude),	String.valueOf(longitude), Boolean
					.valueOf(false), 16));
			// Altitude is rounded to a whole number, while latitude and longitude are shown
			// unrounded.
			ret.rows.add(new InfoRow(context
					.getString(R.string.altitude), String.valueOf(Math
					.round(altitude)), Boolean.valueOf(false), 17));
			ret.rows.add(new InfoRow(context
					.getString(R.string.satelittes_used), String.valueOf(sats), Boolean
					.valueOf(false), 18));
		} catch (JSONException e) {			
			// A parse error in status.cgi stops parsing. The assertion fires only when assertions
			// are enabled; otherwise the rows built so far are returned.
			assert false;				
		}

		return ret;
	}
}
