/*
 * Reads the device's JSON CGI pages through fetchPage and sendForBody and turns them into
 * DeviceStatus rows and counters, station and survey lists, log lines and speed-test control.
 * getStatus and fetchStatus both pass status.cgi's interfaces through setCounters, which routes
 * the ath0 and eth0 counters into the WLAN and LAN fields. Status parsing keeps partial results
 * when a key is missing. The station, survey and speed-test status readers rethrow JSONException
 * unchecked through sneakyThrow.
 */
package calnoria.web;

import android.content.Context;

import com.lorvarel.easyubnt.CipherType;
import com.lorvarel.easyubnt.SecurityType;
import com.lorvarel.easyubntlite55.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the current (MIMO) firmware with form login: status, stations, site survey, syslog,
 * speed test and the other JSON/CGI pages of the device.
 */
public class DeviceApi extends LoginHttpClient {
	protected Long lastSampleTime;
	protected Long lastRxBytes;
	protected Long lastTxBytes;

	public DeviceApi(String baseUrl, String username, String password, HttpClient httpClient, Context context) {
		super(baseUrl, username, password, httpClient, context);
	}

	/** The syslog lines (log.cgi, cleared first with clear set); null when syslog is disabled. */
	public String[] getLogLines(Boolean clear) {
		String log = fetchPage(clear.booleanValue() ? "log.cgi?clr=yes" : "log.cgi");
		// The disabled message is tested before the empty case, so it gives null. An empty log
		// gives an empty array, and a log that ends in a newline gives no trailing empty line,
		// because split drops it.
		if (log == null || Pattern.compile("Syslog is disabled, unable to show system messages.").matcher(log).find())
			return null;
		if (log.length() == 0)
			return new String[0];
		return log.split("\n");
	}

	/** The body of a CGI page, e.g. ipscan.cgi. */
	public String fetchCgi(String page) {
		return fetchPage(page);
	}

	/**
	 * Fetches a page again after the device went away (a firmware flash or reboot), trying up to
	 * retries times, 3 s apart. ConnectionException when it does not come back.
	 */
	public String request(String page, boolean unused, int retries) throws ConnectionException {
		// The wait comes before each attempt, so with retries 5 the first fetch happens 3 s in and
		// failure is reported after five waits. Retries of 0 or less throw at once. Interruptions
		// are swallowed like fetch errors.
		for (int i = 0; i < retries; i++) {
			try {
				Thread.sleep(3000);
				return fetchPage(page);
			} catch (Exception e) {
				// not back yet
			}
		}
		throw new ConnectionException();
	}

	@Override
	public void refresh() {
		try {
			// Only a JSONException falls back to the empty model; other failures of fetchPage
			// propagate.
			deviceModel = new JSONObject(fetchPage("status.cgi")).getJSONObject("host").getString("devmodel");
		} catch (JSONException ex) {
			deviceModel = "";
		}
	}

	/**
	 * Parses status.cgi: rows for the status tab, the byte counters and the signal values.
	 */
	@Override
	public DeviceStatus getStatus() {
		DeviceStatus ret = new DeviceStatus();
		try {
			JSONObject status = new JSONObject(fetchPage("status.cgi"));
			JSONObject host = status.getJSONObject("host");
			ret.firmwareVersion = host.getString("fwversion");
			ret.rows.add(new InfoRow(context.getString(R.string.uptime), formatDuration(Long.valueOf(host.getLong("uptime"))), Boolean.valueOf(false), 49));
			ret.rows.add(new InfoRow(context.getString(R.string.hostname), host.getString("hostname"), Boolean.valueOf(false), 48));
			ret.rows.add(new InfoRow(context.getString(R.string.firmware_version), ret.firmwareVersion, Boolean.valueOf(false), 2));
			ret.rows.add(new InfoRow(context.getString(R.string.device_cpu_load), String.valueOf(host.getInt("cpuload")), Boolean.valueOf(false), 30));
			long totalRam = host.getLong("totalram");
			// Gives the percent of RAM in use, rounded up by the integer division. For example,
			// totalram 65536 and freeram 16000 give 1600000/65536 = 24, so 76. A zero totalram
			// gives 0 instead of dividing by zero.
			int memory = totalRam > 0 ? (int) (100 - host.getLong("freeram") * 100 / totalRam) : 0;
			ret.rows.add(new InfoRow(context.getString(R.string.device_memory), String.valueOf(memory), Boolean.valueOf(false), 31));

			JSONObject wireless = status.getJSONObject("wireless");
			ret.essid = wireless.getString("essid");
			ret.rxPower = Integer.valueOf(wireless.getInt("signal"));
			ret.noise = Integer.valueOf(wireless.getInt("noisef"));
			ret.quality = Integer.valueOf(wireless.getInt("ccq"));
			// quality and ccq both hold the ccq value.
			ret.ccq = ret.quality;
			ret.txRate = Float.valueOf((float) wireless.getDouble("txrate"));
			ret.rxRate = Float.valueOf((float) wireless.getDouble("rxrate"));
			ret.stationCount = Integer.valueOf(wireless.getInt("count"));
			// rssi is clamped to 0..30 for the signal row, e.g. 42 becomes 30 and -3 becomes 0.
			int rssi = Math.max(0, Math.min(30, wireless.getInt("rssi")));
			ret.rows.add(new InfoRow(context.getString(R.string.ssid), ret.essid, Boolean.valueOf(false), 1));
			ret.rows.add(new InfoRow(context.getString(R.string.wireless_mode), wireless.getString("mode"), Boolean.valueOf(false), 6));
			ret.rows.add(new InfoRow(context.getString(R.string.wireless_security), wireless.getString("security"), Boolean.valueOf(false), 7));
			ret.rows.add(new InfoRow(context.getString(R.string.device_frequency), wireless.getString("frequency") + " (" + wireless.getString("channel") + ")", Boolean.valueOf(false), 8));
			ret.rows.add(new InfoRow(context.getString(R.string.device_signal), ret.rxPower + "," + rssi, Boolean.valueOf(false), 19));
			// distance comes in metres: 1234 becomes 1.234 and is formatted with one decimal
			// before " km" is appended.
			ret.rows.add(new InfoRow(context.getString(R.string.distance), formatDecimal(wireless.getInt("distance") / 1000.0, 1) + " km", Boolean.valueOf(false), 69));

			// optJSONArray accepts a reply without interfaces, and the loop guard then skips the
			// loop.
			JSONArray interfaces = status.optJSONArray("interfaces");
			for (int i = 0; interfaces != null && i < interfaces.length(); i++) {
				JSONObject entry = interfaces.getJSONObject(i);
				JSONObject port = entry.getJSONObject("status");
				JSONObject stats = entry.getJSONObject("stats");
				StatusItem item = new StatusItem(this, entry.getString("hwaddr"), entry.getString("ifname"),
						new PortStatus(this, port.getInt("plugged"), port.getInt("speed"), port.getInt("duplex")), entry.getBoolean("enabled"));
				// Interface rows take 52 + i/10.0, so the first ten get 52.0 to 52.9 in order. The
				// flag is set for a disabled interface.
				ret.rows.add(new InfoRow(item.name, entry.getString("hwaddr") + " " + item.portStatus.describe(context), Boolean.valueOf(!item.enabled), 52 + i / 10.0));
				setCounters(ret, entry.getString("ifname"), stats);
			}
		} catch (JSONException e) {
			// rows up to the missing key are kept
		}
		// Sorting happens after the catch, so a partial status is ordered the same way.
		Collections.sort(ret.rows, new EntryOrderComparator(this));
		return ret;
	}

	@Override
	public DeviceStatus getInfo() {
		return getStatus();
	}

	// ath0 is the WLAN, eth0 the LAN; the LAN bytes go into the lan fields.
	private static void setCounters(DeviceStatus status, String ifname, JSONObject stats) throws JSONException {
		if (ifname.equals("ath0")) {
			status.rxBytes = Long.valueOf(stats.getLong("rx_bytes"));
			status.txBytes = Long.valueOf(stats.getLong("tx_bytes"));
		} else if (ifname.equals("eth0")) {
			status.lanRxBytes = Long.valueOf(stats.getLong("rx_bytes"));
			status.lanTxBytes = Long.valueOf(stats.getLong("tx_bytes"));
		}
	}

	/** Fills the WLAN/LAN byte counters from status.cgi's interfaces; false when they are missing. */
	public boolean fetchStatus(DeviceStatus status, boolean unused) {
		try {
			// getJSONArray, not opt, so a status.cgi reply without interfaces returns false.
			JSONArray interfaces = new JSONObject(fetchPage("status.cgi")).getJSONArray("interfaces");
			for (int i = 0; i < interfaces.length(); i++) {
				setCounters(status, interfaces.getJSONObject(i).getString("ifname"), interfaces.getJSONObject(i).getJSONObject("stats"));
			}
		} catch (JSONException e) {
			return false;
		}
		// Only the rx fields are tested. Counters already in the passed status count, so an object
		// reused from an earlier call can report true without eth0 in this reply.
		return status.rxBytes != null && status.lanRxBytes != null;
	}

	/** The counters for firmware without interfaces in status.cgi: zero where unknown. */
	public DeviceStatus readStatus() {
		DeviceStatus status = new DeviceStatus();
		// The return value is not needed, because missing counters are zeroed below.
		fetchStatus(status, false);
		if (status.rxBytes == null) { status.rxBytes = 0L; status.txBytes = 0L; }
		if (status.lanRxBytes == null) { status.lanRxBytes = 0L; status.lanTxBytes = 0L; }
		return status;
	}

	/**
	 * Associated stations (sta.cgi).
	 */
	@Override
	public ArrayList getEntries() {
		ArrayList list = new ArrayList();
		try {
			JSONArray stations = new JSONArray(fetchPage("sta.cgi"));
			for (int i = 0; i < stations.length(); i++) {
				JSONObject sta = stations.getJSONObject(i);
				JSONObject stats = sta.getJSONObject("stats");
				StationInfo info = new StationInfo(sta.getString("mac"), sta.getInt("signal"), sta.getInt("noisefloor"), sta.getInt("ccq"),
						(float) sta.getDouble("rx"), (float) sta.getDouble("tx"), sta.getLong("uptime"), stats.getLong("tx_bytes"),
						stats.getLong("tx_bytes"), stats.getLong("rx_bytes"), sta.getString("lastip"), sta.optString("name", ""), 0);
				// These fields are set again after the constructor from the same keys, plus idle
				// and distance, which the constructor is not given.
				info.mac = sta.getString("mac");
				info.idleTime = Long.valueOf(sta.getLong("idle"));
				info.lastIp = sta.getString("lastip");
				info.linkDistance = Integer.valueOf(sta.getInt("distance"));
				info.receivedBytes = Long.valueOf(stats.getLong("rx_bytes"));
				info.transmittedBytes = Long.valueOf(stats.getLong("tx_bytes"));
				list.add(info);
			}
		} catch (JSONException e) {
			// One malformed station aborts the whole list, and the JSONException reaches the
			// caller undeclared.
			throw sneakyThrow(e);
		}
		return list;
	}

	/**
	 * Access points of a site survey (survey.json.cgi).
	 */
	@Override
	public ArrayList getSurveyList() {
		ArrayList list = new ArrayList();
		try {
			JSONArray aps = new JSONArray(fetchPage("survey.json.cgi"));
			for (int i = 0; i < aps.length(); i++) {
				JSONObject ap = aps.getJSONObject(i);
				// security and cipher must match the enum constant names exactly. Otherwise
				// valueOf throws IllegalArgumentException, which the JSONException catch does not
				// stop.
				SurveyAp item = new SurveyAp(ap.getString("mac"), ap.getString("essid"), SecurityType.valueOf(ap.getString("security")),
						String.valueOf(ap.getInt("signal")), String.valueOf(ap.getInt("noise")), ap.getString("frequency"), null, null, null, null,
						ap.optString("mtik_name", null), CipherType.valueOf(ap.getString("cipher")));
				item.frequency = item.frequencyMhz;
				item.channelNumber = ap.getInt("channel");
				item.mtikName = item.apName;
				// ieee_mode and mtik_name are optional and become null when absent.
				item.radioMode = ap.optString("ieee_mode", null);
				list.add(item);
			}
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
		return list;
	}

	/**
	 * Starts a speed test from the device to another device (sptest.cgi); returns its id. A
	 * refusal by the device throws ClientException.
	 */
	public int startSpeedtest(String host, String port, String username, String password, int duration, int direction) throws ClientException, UnsupportedEncodingException {
		// Every field is sent as a text part of a multipart POST; the StringBody constructor is
		// what declares UnsupportedEncodingException.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		entity.addPart("action", new StringBody("start"));
		entity.addPart("host", new StringBody(host));
		entity.addPart("port", new StringBody(port));
		entity.addPart("username", new StringBody(username));
		entity.addPart("password", new StringBody(password));
		entity.addPart("duration", new StringBody(String.valueOf(duration)));
		entity.addPart("direction", new StringBody(String.valueOf(direction)));
		try {
			JSONObject reply = new JSONObject(sendForBody("sptest.cgi", entity));
			// An error key wins over id, so a refusal never returns an id.
			if (reply.has("error"))
				throw new ClientException(reply.getString("error"));
			return reply.getInt("id");
		} catch (JSONException e) {
			// A non-JSON reply or a missing id also becomes a ClientException, carrying the
			// parser's message.
			throw new ClientException(e.getMessage());
		}
	}

	public void stopSpeedtest(int id) {
		// The reply body is discarded.
		sendForBody("sptest.cgi?action=stop&id=" + id, null);
	}

	/** True when the speed test has ended, so it must be started again. */
	public boolean needsRestart(int id) {
		try {
			// A status reply without running throws JSONException to the caller undeclared.
			return !new JSONObject(sendForBody("sptest.cgi?action=status&id=" + id, null)).getBoolean("running");
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows any throwable without having to declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at run time, so the original throwable is thrown unchanged. Returning
		// RuntimeException lets call sites use throw to end their path.
		throw (T) thrown;
	}
}
