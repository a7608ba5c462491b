/*
 * Base for clients that talk to a device's web interface. Subclasses implement the abstract
 * operations: page fetch, config read and upload, status, survey, ping, reboot and firmware
 * upgrade. Static helpers build an HttpClient, detect the firmware family from the device's root
 * page, format numbers and durations for display, and read and write key=value settings files.
 * detectDevice takes an HttpClient such as the one createHttpClient builds. The static fields hold
 * one value for the whole process, not one per device.
 */
package calnoria.web;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public abstract class DeviceClient {
    public static String deviceModel;
    /**
     * True when assertions are off for this class, so the catch blocks below throw AssertionError
     * only when assertions are on.
     */
    private static final boolean assertionsDisabled = !DeviceClient.class.desiredAssertionStatus();
    public static Boolean readOnlyAccount = false;
    public static String firmwareFamily = null;
    /**
     * Protected so subclasses can send requests through it; nothing in this class assigns it.
     */
    protected HttpClient httpClient;

    public abstract void uploadConfig(String path, Boolean reload);

    public abstract String fetchPage(String page);

    public abstract ArrayList getEntries();

    public abstract void refresh();

    public abstract boolean upgradeFirmware(String path);

    public abstract ArrayList getSurveyList();

    public abstract HashMap getConfig();

    public abstract void reboot();

    public abstract boolean canReadConfig();

    public abstract DeviceStatus getStatus();

    public abstract DeviceStatus getInfo();

    public abstract Float ping(String target, String option);

    // The digits argument is not used; one decimal place is always kept.
    public static String formatDecimal(double value, int digits) {
        // Always scales by 10, so the value is rounded half up to one decimal place: 3.14159 gives
        // round(31.4159) = 31, then 3.1.
        double pow = Math.pow(10.0d, (double) 1);
        String text = String.valueOf(((double) Math.round(pow * value)) / pow);
        // 46 is the '.' character; a double's string form normally contains one, so the append
        // below is a guard.
        int dotIndex = text.indexOf(46);
        if (dotIndex == -1) {
            text = text + ".";
        }
        // Pads with zeros until one digit follows the point; after one-place rounding
        // String.valueOf already gives one, so "3.1" and "2.0" come back unchanged.
        while (text.length() < (text.indexOf(46) + 1) + 1) {
            text = text + "0";
        }
        return text;
    }

    /**
     * Splits a count of seconds into days and HH:MM:SS, with each time part zero-padded to two
     * digits. For example, 90061 is 1 day, 1 hour, 1 minute and 1 second, printed "1 day
     * 01:01:01", and 59 prints "00:00:59". A null argument fails on unboxing.
     */
    public static String formatDuration(Long duration) {
        Long days = Long.valueOf(duration / 86400);
        Long hours = Long.valueOf((duration.longValue() % 86400) / 3600);
        Long minutes = Long.valueOf((duration.longValue() % 3600) / 60);
        Long seconds = Long.valueOf(duration.longValue() % 60);
        StringBuilder sb = new StringBuilder();
        // The day part is left out when zero, and the singular is used only for exactly one day.
        if (days.longValue() > 0) {
            sb.append(days);
            if (days.longValue() == 1) {
                sb.append(" day ");
            } else {
                sb.append(" days ");
            }
        }
        if (hours.longValue() < 10) {
            sb.append("0");
        }
        sb.append(hours);
        sb.append(":");
        if (minutes.longValue() < 10) {
            sb.append("0");
        }
        sb.append(minutes);
        sb.append(":");
        if (seconds.longValue() < 10) {
            sb.append("0");
        }
        sb.append(seconds);
        return sb.toString();
    }

    /**
     * Builds an HTTP/1.1 client with UTF-8 content, a 5 s connect timeout, a 15 s read timeout, a
     * thread-safe connection pool, circular redirects allowed and the lenient cookie policy. port
     * is the device's port and cleartext chooses whether that port is plain http or https.
     */
    public static HttpClient createHttpClient(int port, boolean cleartext) {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        params.setIntParameter("http.socket.timeout", 15000);
        params.setIntParameter("http.connection.timeout", 5000);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        SSLSocketFactory socketFactory = null;
        try {
            // An empty keystore of the platform's default type is loaded and given to
            // TrustAllSocketFactory. If any step throws, socketFactory stays null, and the https
            // schemes below are registered with a null factory.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            socketFactory = new TrustAllSocketFactory(trustStore);
        } catch (Exception e) {
        }
        if (socketFactory != null) {
            // Host names are not matched against the certificate.
            socketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
        }
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", socketFactory, 443));
        // SchemeRegistry keys schemes by name, so registering "http" or "https" again replaces the
        // entry above. Port 8080 with cleartext true makes plain http default to 8080 instead of
        // 80, and port 8443 with cleartext false does the same for https.
        if (!(port == 80 || port == 443)) {
            if (cleartext) {
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), port));
            } else {
                schemeRegistry.register(new Scheme("https", socketFactory, port));
            }
        }
        ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(params, schemeRegistry);
        HttpClient httpClient = new DefaultHttpClient(connManager, params);
        httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", Boolean.valueOf(true));
        ((DefaultHttpClient) httpClient).getCookieSpecs().register("lenient", new LenientCookieSpecFactory());
        // Selects the spec registered under "lenient" on the line above; the registration has to
        // come first or the name is unknown.
        HttpClientParams.setCookiePolicy(httpClient.getParams(), "lenient");
        return httpClient;
    }

    /**
     * Overwrites the file with one key=value line per entry, in list order. Each array must hold
     * at least two elements, and the writer is closed even when a write throws.
     */
    public static void writeListFile(String filePath, ArrayList<String[]> settings) throws IOException {
        FileWriter fw = new FileWriter(filePath, false);
        try {
            for (int i = 0; i < settings.size(); i++) {
                String[] keyValue = settings.get(i);
                fw.write(keyValue[0] + "=" + keyValue[1] + "\n");
            }
        } finally {
            fw.close();
        }
    }

    /**
     * Same format as writeListFile, but line order follows HashMap iteration, which is
     * unspecified; readMapFile reads this format back.
     */
    public static void writeMapFile(String filePath, HashMap<String, String> settings) throws IOException {
        FileWriter fw = new FileWriter(filePath, false);
        try {
            Iterator<Map.Entry<String, String>> i = settings.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<String, String> pairs = i.next();
                fw.write(pairs.getKey() + "=" + pairs.getValue() + "\n");
            }
        } finally {
            fw.close();
        }
    }

    /**
     * Sends a GET to baseUrl, following redirects, and returns five values: firmware type, root
     * URL, host name, port, and whether https was used. The last four are taken from the host the
     * request finally reached. Any exception, checked or not, propagates unchanged through
     * sneakyThrow.
     */
    public static Object[] detectDevice(String baseUrl, HttpClient httpClient) {
        try {
            Object[] retVal;
            HttpGet httpGet = new HttpGet(baseUrl);
            HttpContext localContext = new BasicHttpContext();
            HttpResponse response = httpClient.execute(httpGet, localContext);
            // The context's target host reflects redirects, so a device that sends http to https
            // reports the https host here.
            HttpHost currentHost = (HttpHost) localContext.getAttribute("http.target_host");
            String rootUrl = currentHost.toURI() + "/";
            Integer currentPort = Integer.valueOf(currentHost.getPort());
            String currentHostName = currentHost.getHostName();
            Boolean currentSsl = Boolean.valueOf(false);
            if (currentHost.getSchemeName().equals("https")) {
                currentSsl = Boolean.valueOf(true);
            }
            // -1 means the URL carried no explicit port, so the scheme's default is filled in.
            if (currentPort.intValue() == -1) {
                if (currentSsl.booleanValue()) {
                    currentPort = Integer.valueOf(443);
                } else {
                    currentPort = Integer.valueOf(80);
                }
            }
            Header[] responseHeaders = response.getHeaders("Server");
            // Only a single Server header is classified; none or several give UNKNOWN. The body is
            // consumed so the pooled connection is released.
            if (responseHeaders == null || responseHeaders.length != 1) {
                EntityUtils.consume(response.getEntity());
                retVal = new Object[]{FirmwareType.UNKNOWN, rootUrl, currentHostName, currentPort, currentSsl};
            } else if (responseHeaders[0].getValue().startsWith("lighttpd")) {
                HttpEntity responseEntity = response.getEntity();
                Pattern airOSFMatch = Pattern.compile("calnoria_f_logo");
                Pattern airOSSVGMatch = Pattern.compile("calnoria_logo.svg");
                try {
                    String responseText = EntityUtils.toString(responseEntity);
                    // The dots are regex wildcards: "ar231", then any two characters, then "v4" or
                    // "v3.6.1", whose own dots also match any character.
                    Pattern airOSv4Match = Pattern.compile("ar231..v4");
                    Pattern airOSv361Match = Pattern.compile("ar231..v3.6.1");
                    Matcher v4Matcher = null;
                    try {
                        v4Matcher = airOSv4Match.matcher(responseText);
                    } catch (ParseException e) {
                        if (!assertionsDisabled) {
                            throw new AssertionError();
                        }
                    }
                    if (v4Matcher.find()) {
                        retVal = new Object[]{FirmwareType.CALNORIA_V4, rootUrl, currentHostName, currentPort, currentSsl};
                    } else {
                        Matcher v361Matcher = null;
                        try {
                            v361Matcher = airOSv361Match.matcher(responseText);
                        } catch (ParseException e) {
                            if (!assertionsDisabled) {
                                throw new AssertionError();
                            }
                        }
                        if (v361Matcher.find()) {
                            // A v3.6.1 page is classified as CALNORIA_V4 as well.
                            retVal = new Object[]{FirmwareType.CALNORIA_V4, rootUrl, currentHostName, currentPort, currentSsl};
                        } else {
                            Matcher airOSFMatcher = null;
                            try {
                                airOSFMatcher = airOSFMatch.matcher(responseText);
                            } catch (ParseException e) {
                                if (!assertionsDisabled) {
                                    throw new AssertionError();
                                }
                            }
                            if (airOSFMatcher.find()) {
                                retVal = new Object[]{FirmwareType.CALNORIA_F, rootUrl, currentHostName, currentPort, currentSsl};
                            } else {
                                Matcher airOSSVGMatcher = null;
                                try {
                                    airOSSVGMatcher = airOSSVGMatch.matcher(responseText);
                                } catch (ParseException e) {
                                    if (!assertionsDisabled) {
                                        throw new AssertionError();
                                    }
                                }
                                if (airOSSVGMatcher.find()) {
                                    retVal = new Object[]{FirmwareType.CALNORIA_7, rootUrl, currentHostName, currentPort, currentSsl};
                                } else {
                                    // A lighttpd page with none of the four markers falls through
                                    // to CALNORIA_MIMO.
                                    retVal = new Object[]{FirmwareType.CALNORIA_MIMO, rootUrl, currentHostName, currentPort, currentSsl};
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    if (!assertionsDisabled) {
                        throw new AssertionError();
                    }
                    retVal = new Object[]{FirmwareType.UNKNOWN, rootUrl, currentHostName, currentPort, currentSsl};
                }
            } else {
                // Any other single Server value yields CALNORIA.
                EntityUtils.consume(response.getEntity());
                retVal = new Object[]{FirmwareType.CALNORIA, rootUrl, currentHostName, currentPort, currentSsl};
            }
            return retVal;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Parses newline-separated key=value text, with \n or \r\n endings, into a map; null or empty
     * input returns null, not an empty map.
     */
    public static HashMap parseMap(String settingsBody) {
        HashMap<String, String> settings = new HashMap<String, String>();
        if (settingsBody == null || settingsBody.length() == 0) {
            settings = null;
        } else {
            for (String pair : settingsBody.split("\\r?\\n")) {
                // Splits at the first '=' only, so "a=b=c" maps a to "b=c" and a bare "flag" maps
                // to "". Lines with an empty key, such as "=x" or blank lines, are skipped, and a
                // repeated key keeps its last value.
                String[] parts = pair.split("=", 2);
                if (parts[0] != null && parts[0].length() != 0) {
                    String value = "";
                    if (parts.length != 1) {
                        value = parts[1];
                    }
                    settings.put(parts[0], value);
                }
            }
        }
        return settings;
    }

    /**
     * Reads a file written by writeMapFile into a map, splitting lines as parseMap does. Unlike
     * parseMap, an empty file gives an empty map. A missing file surfaces as the IOException from
     * FileReader.
     */
    public static HashMap readMapFile(String filePath) throws ConfigParseException, IOException {
        File settingsFile = new File(filePath);
        HashMap<String, String> settings = new HashMap<String, String>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(settingsFile));
            // lineNum advances only on lines with a non-empty key, so blank lines are not counted.
            int lineNum = 1;
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                String[] keyValuePair = line.split("=", 2);
                if (keyValuePair[0].length() != 0) {
                    if (keyValuePair.length > 2) {
                        throw new ConfigParseException(lineNum);
                    }
                    if (keyValuePair.length != 1 && keyValuePair[1] != null) {
                        settings.put(keyValuePair[0], keyValuePair[1]);
                    } else {
                        settings.put(keyValuePair[0], "");
                    }
                    lineNum++;
                }
            }
        } finally {
            // The reader is closed in every case; a failure while closing is printed, not thrown,
            // so it cannot replace an exception from the loop.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return settings;
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
