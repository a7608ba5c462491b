/*
 * STAND-IN. This program is a stand-in for a wireless radio device's web interface (HTTP or HTTPS
 * with a self-made certificate) and its UDP discovery answer. No such device exists on this
 * machine; the app's device layer (calnoria.web) talks to this instead. It listens on 127.0.0.1
 * only and serves the protocol written down in the project's device notes: detection, form login
 * with a session cookie, status/ifstats, config download/upload/apply, reboot, syslog, IP scan,
 * stations, site survey, speed test, ping and firmware upload. State changes as on a device: an
 * uploaded config becomes the served config, traffic counters grow, signals vary, a reboot makes
 * it unreachable for a moment.
 *
 *   java stubs/servers/standin/StandInDevice.java --port 8080 --user ubnt --password ubnt
 *        [--https] [--flavour mimo|airfiber] [--readonly-user U --readonly-password P]
 *        [--hostname H] [--model M] [--reboot-ms N] [--discovery-port N (0 = off)] [--syslog off]
 *
 * In-process: StandInDevice device = StandInDevice.start("--user", "ubnt", ...); device.port(); device.config();
 * device.stop().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInDevice {
    private final Map<String, String> opts = new HashMap<>();
    private final Random random = new Random();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final Map<Integer, long[]> speedTests = new HashMap<>();
    private Map<String, String> config = defaultConfig();
    private Map<String, String> pendingConfig;
    private HttpServer server;
    private DatagramSocket discovery;
    private volatile long downUntil;
    private long bootTime = System.currentTimeMillis();
    private long lastCount = System.currentTimeMillis();
    private long wlanRx = 5_000_000, wlanTx = 3_000_000, lanRx = 2_000_000, lanTx = 4_000_000;
    private int nextTestId = 1;
    private int reboots;
    private long firmwareBytes = -1;

    public static void main(String[] args) throws Exception {
        StandInDevice device = start(args);
        System.out.println("StandInDevice (stand-in for a radio device) on "
                + (device.https() ? "https" : "http") + "://127.0.0.1:" + device.port() + "/ flavour " + device.opt("flavour"));
        System.out.println("port " + device.port());
        Thread.currentThread().join();
    }

    public static StandInDevice start(String... args) throws Exception {
        StandInDevice device = new StandInDevice();
        for (int i = 0; i < args.length; i++) {
            String option = args[i].replaceFirst("^--", "");
            if (option.equals("https")) device.opts.put(option, "true");
            else device.opts.put(option, args[++i]);
        }
        device.startServers();
        return device;
    }

    public int port() { return server.getAddress().getPort(); }

    public boolean https() { return "true".equals(opts.get("https")); }

    /** A copy of the config the device serves now. */
    public synchronized Map<String, String> config() { return new LinkedHashMap<>(config); }

    public synchronized int rebootCount() { return reboots; }

    /** Size of the last uploaded firmware file, -1 when none. */
    public synchronized long firmwareBytes() { return firmwareBytes; }

    public void stop() {
        server.stop(0);
        if (discovery != null) discovery.close();
    }

    private String opt(String name) {
        String def = Map.of("user", "ubnt", "password", "ubnt", "flavour", "mimo", "hostname", "standin-ap",
                "reboot-ms", "1500", "discovery-port", "10001", "port", "0").get(name);
        return opts.getOrDefault(name, def);
    }

    private boolean airFiber() { return opt("flavour").equals("airfiber"); }

    private String model() { return opts.getOrDefault("model", airFiber() ? "AirFiber 24" : "NanoStation M5"); }

    private void startServers() throws Exception {
        InetSocketAddress addr = new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(opt("port")));
        if (https()) {
            HttpsServer s = HttpsServer.create(addr, 0);
            s.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
            server = s;
        } else {
            server = HttpServer.create(addr, 0);
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-http"); t.setDaemon(true); return t; }));
        server.createContext("/", this::handle);
        server.start();
        // The log starts with these four fixed lines, one holding 'warn:' and one 'error:', and
        // every later line gets a fixed 'Jan  1' stamp; a real radio logs what actually happened,
        // with the current time.
        log.add("Jan  1 00:00:01 syslogd started: BusyBox");
        log.add("Jan  1 00:00:05 kernel: ath0: link up");
        log.add("Jan  1 00:00:09 httpd: warn: weak password in use");
        log.add("Jan  1 00:01:00 ntpclient: error: no reply from time server");
        int udpPort = Integer.parseInt(opt("discovery-port"));
        if (udpPort > 0) {
            try {
                discovery = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), udpPort));
                Thread t = new Thread(this::answerDiscovery, "standin-discovery");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                System.err.println("StandInDevice: discovery port " + udpPort + " not available: " + e);
            }
        }
    }

    // A key pair and certificate made at start with the JDK's keytool.
    private static SSLContext selfSignedContext() throws Exception {
        File keyStoreFile = File.createTempFile("standin", ".p12");
        keyStoreFile.delete();
        keyStoreFile.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=standin", "-keystore", keyStoreFile.getPath(), "-storetype", "PKCS12",
                "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) { keyStore.load(in, "standin".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- UDP discovery: the type-1 reply of TLVs (MAC, hostname, platform, firmware, uptime) ----

    private void answerDiscovery() {
        byte[] buf = new byte[1500];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                discovery.receive(in);
                if (in.getLength() < 4 || buf[0] != 1 || System.currentTimeMillis() < downUntil) continue;
                byte[] reply = discoveryReply();
                discovery.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private byte[] discoveryReply() {
        java.io.ByteArrayOutputStream tlv = new java.io.ByteArrayOutputStream();
        // The MAC, platform and firmware in the reply are fixed per flavour, and the hostname
        // comes from the start options, so none of them follow an uploaded config as they would on
        // a real radio.
        addTlv(tlv, 0x01, new byte[] {0x00, 0x27, 0x22, 0x10, 0x20, 0x30});
        addTlv(tlv, 0x0B, opt("hostname").getBytes(StandardCharsets.UTF_8));
        addTlv(tlv, 0x0C, (airFiber() ? "AF24" : "NSM5").getBytes(StandardCharsets.UTF_8));
        addTlv(tlv, 0x03, (airFiber() ? "AF.af24.v2.1.0.2345.140101.1200" : "XM.ar7240.v5.5.4.5609.130124.1657").getBytes(StandardCharsets.UTF_8));
        long up = (System.currentTimeMillis() - bootTime) / 1000;
        addTlv(tlv, 0x0A, new byte[] {(byte) (up >> 24), (byte) (up >> 16), (byte) (up >> 8), (byte) up});
        byte[] data = tlv.toByteArray();
        byte[] out = new byte[data.length + 4];
        out[0] = 1;
        out[2] = (byte) (data.length >> 8);
        out[3] = (byte) data.length;
        System.arraycopy(data, 0, out, 4, data.length);
        return out;
    }

    private static void addTlv(java.io.ByteArrayOutputStream out, int id, byte[] value) {
        out.write(id);
        out.write(value.length >> 8);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // For reboot-ms after a reboot (1500 ms unless set), every exchange is closed
            // unanswered and discovery stays silent; a real radio takes far longer to come back.
            if (System.currentTimeMillis() < downUntil) { // rebooting: no answer
                ex.close();
                return;
            }
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            boolean post = ex.getRequestMethod().equals("POST");
            Map<String, String> params = params(rawQuery, ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
            if (path.equals("/") || (path.equals("/login.cgi") && !post)) {
                send(ex, 200, "text/html", loginPage());
                return;
            }
            String cookie = sessionCookie(ex);
            if (path.equals("/login.cgi")) {
                login(ex, cookie, params);
                return;
            }
            String user;
            synchronized (this) { user = cookie == null ? null : sessions.get(cookie); }
            if (user == null) {
                if (cookie == null) ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + UUID.randomUUID() + "; Path=/");
                ex.getResponseHeaders().set("Location", "/login.cgi?uri=" + path + (rawQuery == null ? "" : "?" + rawQuery));
                send(ex, 302, "text/html", "");
                return;
            }
            boolean readOnly = user.equals(opts.get("readonly-user"));
            serve(ex, path, post, params, readOnly);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private String loginPage() {
        String marker = airFiber() ? "<img src=\"/images/calnoria_f_logo.png\">" : "<img src=\"/images/logo.png\">";
        return "<html><head><title>Login</title></head><body>" + marker
                + "<form enctype=\"multipart/form-data\" action=\"/login.cgi\" method=\"post\">"
                + "<input type=\"hidden\" name=\"uri\"><input name=\"username\"><input type=\"password\" name=\"password\">"
                + "<input type=\"submit\" name=\"Submit\" value=\"Login\"></form></body></html>";
    }

    private void login(HttpExchange ex, String cookie, Map<String, String> params) throws IOException {
        String user = params.getOrDefault("username", "");
        String password = params.getOrDefault("password", "");
        // Only the start-up passwords are checked. An uploaded users.1.password is stored in the
        // config but never used here, whereas a real radio logs in against its configured
        // password.
        boolean ok = (user.equals(opt("user")) && password.equals(opt("password")))
                || (opts.containsKey("readonly-user") && user.equals(opts.get("readonly-user")) && password.equals(opts.get("readonly-password")));
        if (!ok) {
            send(ex, 200, "text/html", loginPage());
            return;
        }
        if (cookie == null) {
            cookie = UUID.randomUUID().toString();
            ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + cookie + "; Path=/");
        }
        synchronized (this) { sessions.put(cookie, user); }
        String uri = params.getOrDefault("uri", "/");
        ex.getResponseHeaders().set("Location", uri.startsWith("/") ? uri : "/" + uri);
        send(ex, 303, "text/html", "");
    }

    private void serve(HttpExchange ex, String path, boolean post, Map<String, String> params, boolean readOnly) throws IOException {
        boolean write = path.equals("/cfg.cgi") || (post && !path.equals("/sptest.cgi")) || (path.equals("/sptest.cgi") && "start".equals(params.get("action")));
        if (readOnly && write) {
            send(ex, 403, "text/plain", "Forbidden");
            return;
        }
        synchronized (this) {
            count();
            switch (path) {
                case "/status.cgi": send(ex, 200, "application/json", airFiber() ? airFiberStatus() : status()); return;
                case "/ifstats.cgi":
                    if (airFiber()) { send(ex, 200, "application/json", ifstats()); return; }
                    break;
                case "/cfg.cgi": send(ex, 200, "text/plain", configText(config)); return;
                case "/system.cgi":
                    if (!params.containsKey("cfgfile")) { send(ex, 400, "text/plain", "no cfgfile"); return; }
                    pendingConfig = parseConfig(params.get("cfgfile"));
                    send(ex, 200, "text/html", "<html>ok</html>");
                    return;
                case "/apply.cgi":
                    // The uploaded map replaces the served config whole and at once, with no
                    // service restart; an apply without a prior upload only adds the log line.
                    if (pendingConfig != null) config = pendingConfig;
                    pendingConfig = null;
                    log.add("Jan  1 00:02:00 system: configuration applied");
                    send(ex, 200, "text/html", "<html>ok</html>");
                    return;
                case "/reboot.cgi":
                    send(ex, 200, "text/html", "<html>rebooting</html>");
                    reboot();
                    return;
                case "/upgrade.cgi":
                    if (!params.containsKey("fwfile")) { send(ex, 400, "text/plain", "no fwfile"); return; }
                    // Only the file's size is kept; the image is neither checked nor written, and
                    // the later fwflash.cgi reboot brings back the same firmware strings, unlike a
                    // real upgrade.
                    firmwareBytes = params.get("fwfile").getBytes(StandardCharsets.ISO_8859_1).length;
                    send(ex, 200, "text/html", "<html>ok</html>");
                    return;
                case "/fwflash.cgi":
                    send(ex, 200, "text/html", "<html>flashing</html>");
                    reboot();
                    return;
                case "/log.cgi":
                    if ("off".equals(opts.get("syslog"))) {
                        send(ex, 200, "text/plain", "Syslog is disabled, unable to show system messages.");
                        return;
                    }
                    if ("yes".equals(params.get("clr"))) {
                        log.clear();
                        log.add("Jan  1 00:03:00 syslog: log cleared");
                    }
                    send(ex, 200, "text/plain", String.join("\n", log) + "\n");
                    return;
                // A fixed list of three addresses; no network is scanned.
                case "/ipscan.cgi": send(ex, 200, "text/plain", "192.168.1.21\n192.168.1.35\n192.168.1.254\n"); return;
                // Stations and survey results are fixed sets whose signals only jitter, not what a
                // real radio hears.
                case "/sta.cgi": send(ex, 200, "application/json", stations()); return;
                case "/survey.json.cgi": send(ex, 200, "application/json", survey()); return;
                case "/sptest.cgi": send(ex, 200, "application/json", speedTest(params)); return;
                case "/ping.cgi":
                    String host = params.getOrDefault("host", "");
                    // No packets are sent: any non-empty host gets a random average from 0.8 up to
                    // 1.8, and an empty host gets an empty object.
                    send(ex, 200, "application/json", host.isEmpty() ? "{}" : "{\"avg\":" + String.format(java.util.Locale.ROOT, "%.3f", 0.8 + random.nextDouble()) + "}");
                    return;
                default:
            }
        }
        send(ex, 404, "text/plain", "Not found");
    }

    private void reboot() {
        sessions.clear();
        reboots++;
        long now = System.currentTimeMillis();
        downUntil = now + Long.parseLong(opt("reboot-ms"));
        bootTime = downUntil;
    }

    // Counters grow all the time, faster while a speed test runs.
    private void count() {
        long now = System.currentTimeMillis();
        long dt = Math.max(0, now - lastCount);
        lastCount = now;
        boolean testing = speedTests.values().stream().anyMatch(t -> t[2] == 0 && now < t[0] + t[1] * 1000);
        // A running speed test sends no data; it only lifts the counter rate from 40 to 6000 bytes
        // per ms, so one second of test adds 6,000,000 bytes to wlanRx and 3,000,000 to wlanTx.
        long rate = testing ? 6000 : 40; // bytes per ms
        wlanRx += dt * rate; wlanTx += dt * rate / 2; lanRx += dt * rate / 2; lanTx += dt * rate;
    }

    private int signal() { return -62 + random.nextInt(9) - 4; }

    /**
     * Uptime is offset by 3600 s, so a fresh start or a finished reboot reports one hour rather
     * than the real time since boot.
     */
    private long uptime() { return Math.max(0, (System.currentTimeMillis() - bootTime) / 1000) + 3600; }

    private String status() {
        int signal = signal();
        int noise = -95 + random.nextInt(3);
        // Channel 36, '5180 MHz', mode ap, the firmware and the interface MACs are fixed. Of the
        // config, only wireless.1.ssid is read, so a new radio.1.freq never shows here as it would
        // on a real radio.
        return "{\"host\":{\"hostname\":\"" + opt("hostname") + "\",\"devmodel\":\"" + model() + "\",\"fwversion\":\"XM.v5.5.4\","
                + "\"uptime\":" + uptime() + ",\"cpuload\":" + (10 + random.nextInt(20)) + ",\"totalram\":30000,\"freeram\":" + (12000 + random.nextInt(2000)) + "},"
                + "\"wireless\":{\"mode\":\"ap\",\"essid\":\"" + config.getOrDefault("wireless.1.ssid", "") + "\",\"channel\":36,\"frequency\":\"5180 MHz\","
                + "\"signal\":" + signal + ",\"rssi\":" + (signal + 96) + ",\"noisef\":" + noise + ",\"ccq\":" + (85 + random.nextInt(15)) + ","
                + "\"txrate\":" + (130 + random.nextInt(20)) + ",\"rxrate\":" + (117 + random.nextInt(20)) + ",\"count\":2,\"security\":\"WPA2\",\"distance\":1200},"
                + "\"interfaces\":["
                + "{\"ifname\":\"eth0\",\"hwaddr\":\"00:27:22:10:20:30\",\"enabled\":true,\"status\":{\"plugged\":1,\"speed\":100,\"duplex\":1},"
                + "\"stats\":{\"rx_bytes\":" + lanRx + ",\"tx_bytes\":" + lanTx + "}},"
                + "{\"ifname\":\"ath0\",\"hwaddr\":\"00:27:22:10:20:31\",\"enabled\":true,\"status\":{\"plugged\":1,\"speed\":0,\"duplex\":1},"
                + "\"stats\":{\"rx_bytes\":" + wlanRx + ",\"tx_bytes\":" + wlanTx + "}}]}";
    }

    private String airFiberStatus() {
        return "{\"host\":{\"uptime\":" + uptime() + ",\"hostname\":\"" + opt("hostname") + "\",\"fwversion\":\"v2.1\",\"devmodel\":\"" + model() + "\"},"
                + "\"wireless\":{\"opmode\":\"master\",\"essid\":\"" + config.getOrDefault("wireless.1.ssid", "") + "\",\"security\":\"AES\",\"distance\":3200,\"countrycode\":840},"
                + "\"airfiber\":{\"data_speed\":\"1000Mbps-Full\",\"tx_frequency\":24100,\"rx_frequency\":24150,\"txmodrate\":\"6x\",\"remote_txmodrate\":\"4x\","
                + "\"linkstate\":\"operational\",\"duplex\":\"full\",\"gps_sync\":1,\"rxcapacity\":" + (700_000_000 + random.nextInt(10_000_000))
                + ",\"txcapacity\":" + (690_000_000 + random.nextInt(10_000_000)) + ",\"rxpower0\":" + (signal() + 10) + ",\"rxpower1\":" + (signal() + 8)
                + ",\"remote_rxpower0\":" + (signal() + 9) + ",\"remote_rxpower1\":" + (signal() + 7) + ",\"remote_txpower\":20},"
                + "\"gps\":{\"sats\":9,\"lat\":48.2082,\"lon\":16.3738,\"alt\":171.4}}";
    }

    private String ifstats() {
        double hires = (System.currentTimeMillis() - bootTime) / 1000.0 + 3600;
        return "{\"host\":{\"uptimehires\":" + String.format(java.util.Locale.ROOT, "%.3f", hires) + "},\"interfaces\":[{\"ifname\":\"af0\",\"hwaddr\":\"00:27:22:10:20:32\","
                + "\"stats\":{\"rx_errors\":0,\"tx_errors\":1,\"rx_bytes\":" + wlanRx + ",\"tx_bytes\":" + wlanTx + "},"
                + "\"status\":[{\"plugged\":1,\"duplex\":1}]}]}";
    }

    private String stations() {
        long up = uptime();
        return "[{\"mac\":\"00:27:22:AA:00:01\",\"name\":\"client-one\",\"lastip\":\"192.168.1.31\",\"signal\":" + signal() + ",\"noisefloor\":-95,"
                + "\"ccq\":" + (80 + random.nextInt(20)) + ",\"tx\":130,\"rx\":117,\"uptime\":" + (up - 60) + ",\"idle\":1,\"distance\":900,"
                + "\"stats\":{\"rx_bytes\":" + wlanRx / 2 + ",\"tx_bytes\":" + wlanTx / 2 + "}},"
                + "{\"mac\":\"00:27:22:AA:00:02\",\"name\":\"\",\"lastip\":\"192.168.1.32\",\"signal\":" + (signal() - 10) + ",\"noisefloor\":-94,"
                + "\"ccq\":" + (60 + random.nextInt(20)) + ",\"tx\":65,\"rx\":52,\"uptime\":" + (up - 600) + ",\"idle\":3,\"distance\":2100,"
                + "\"stats\":{\"rx_bytes\":" + wlanRx / 3 + ",\"tx_bytes\":" + wlanTx / 3 + "}}]";
    }

    private String survey() {
        return "[" + ap("00:27:22:BB:00:01", "neighbour-ap", "5.180", signal(), 36, "11naht40plus", "neighbour", "WPA2PSK", "CCMP") + ","
                + ap("00:27:22:BB:00:02", "open-ap", "5.200", signal() - 15, 40, "11naht20", "", "NONE", "UNKNOWN") + ","
                + ap("00:27:22:BB:00:03", "far-ap", "2.437", signal() - 20, 6, "11nght20", "mt-far", "WPAPSK", "TKIP") + "]";
    }

    private String ap(String mac, String essid, String ghz, int signal, int channel, String mode, String mtik, String security, String cipher) {
        return "{\"mac\":\"" + mac + "\",\"essid\":\"" + essid + "\",\"frequency\":\"" + ghz + "\",\"signal\":" + signal + ",\"noise\":-95,"
                + "\"channel\":" + channel + ",\"ieee_mode\":\"" + mode + "\",\"mtik_name\":\"" + mtik + "\",\"security\":\"" + security + "\",\"cipher\":\"" + cipher + "\"}";
    }

    // Tests: {start ms, duration s, stopped 0/1}
    private String speedTest(Map<String, String> params) {
        String action = params.getOrDefault("action", "");
        long now = System.currentTimeMillis();
        if (action.equals("start")) {
            if (params.getOrDefault("host", "").isEmpty()) return "{\"error\":\"no target host\"}";
            int id = nextTestId++;
            speedTests.put(id, new long[] {now, Long.parseLong(params.getOrDefault("duration", "60")), 0});
            return "{\"id\":" + id + "}";
        }
        long[] t = speedTests.get(Integer.parseInt(params.getOrDefault("id", "0")));
        if (t == null) return "{\"error\":\"unknown test\"}";
        if (action.equals("stop")) {
            t[2] = 1;
            return "{}";
        }
        return "{\"running\":" + (t[2] == 0 && now < t[0] + t[1] * 1000) + "}";
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Server", "lighttpd/1.4.39");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String sessionCookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            Matcher m = Pattern.compile("SESSIONID=([^;\\s]+)").matcher(header);
            if (m.find()) return m.group(1);
        }
        return null;
    }

    // Query parameters plus form fields (multipart or urlencoded); file parts as ISO-8859-1 text.
    private static Map<String, String> params(String rawQuery, String contentType, byte[] body) {
        Map<String, String> m = new LinkedHashMap<>();
        urlDecode(rawQuery, m);
        if (contentType == null) return m;
        if (contentType.startsWith("multipart/form-data")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!boundary.find()) return m;
            String s = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : s.split(Pattern.quote("--" + boundary.group(1)))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
                if (!name.find()) continue;
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                boolean file = part.substring(0, headerEnd).contains("filename=");
                m.put(name.group(1), file ? content : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            urlDecode(new String(body, StandardCharsets.UTF_8), m);
        }
        return m;
    }

    private static void urlDecode(String query, Map<String, String> m) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseConfig(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String line : text.split("\\r?\\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) m.put(line.substring(0, eq), line.substring(eq + 1));
        }
        return m;
    }

    private static String configText(Map<String, String> config) {
        StringBuilder sb = new StringBuilder();
        config.forEach((k, v) -> sb.append(k).append('=').append(v).append('\n'));
        return sb.toString();
    }

    private static Map<String, String> defaultConfig() {
        return parseConfig(String.join("\n",
                "radio.1.mode=master", "radio.1.txpower=20", "radio.1.freq=5180", "radio.1.chanbw=20", "radio.1.clksel=1",
                "radio.1.ieee_mode=11naht40plus", "radio.1.chanshift=0", "radio.1.dfs.status=enabled", "radio.1.antenna.id=1",
                "radio.1.polling=enabled", "radio.countrycode=840",
                "wireless.1.ssid=standin", "wireless.1.wds.status=enabled", "wireless.1.scan_list.status=disabled", "wireless.1.scan_list.channels=",
                "aaa.status=enabled", "aaa.1.wpa=2", "aaa.1.wpa.mode=2", "aaa.1.wpa.psk=standin-key", "aaa.1.wpa.1.pairwise=CCMP",
                "wpasupplicant.status=disabled", "wpasupplicant.profile.1.network.1.psk=standin-key", "wpasupplicant.profile.1.network.1.proto.1.name=RSN",
                "wpasupplicant.profile.1.network.1.pairwise.1.name=CCMP", "netconf.1.autoip.status=disabled", "netconf.3.autoip.status=disabled",
                "netmode=bridge", "netconf.1.ip=192.168.1.20", "netconf.1.netmask=255.255.255.0",
                "dhcpc.status=disabled", "dhcpc.1.status=disabled", "dhcpc.1.fallback=192.168.1.20", "dhcpc.1.fallback_netmask=255.255.255.0",
                "dhcpd.status=disabled", "dhcpd.1.start=192.168.1.100", "dhcpd.1.end=192.168.1.200", "dhcpd.1.netmask=255.255.255.0",
                "dhcpd.1.dnsproxy=enabled", "dhcpd.1.dns.1.server=", "dhcpd.1.dns.2.server=",
                "ppp.status=disabled", "ppp.1.name=", "ppp.1.password=", "ppp.1.pppoe_service=", "ppp.1.fallback=", "ppp.1.fallback_netmask=",
                "ppp.1.require.mppe128=disabled", "route.1.gateway=192.168.1.1", "resolv.nameserver.1.ip=192.168.1.1", "resolv.nameserver.2.ip=",
                "resolv.host.1.name=standin-ap", "iptables.sys.masq.status=disabled", "iptables.sys.mgmt.status=disabled", "upnpd.status=disabled",
                "httpd.port=80", "httpd.https.status=enabled", "httpd.https.port=443", "users.1.name=ubnt", "system.latitude=", "system.longitude="));
    }
}
