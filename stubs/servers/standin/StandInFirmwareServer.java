// Stand-in for the firmware server (AppUtils.fetchFirmwareList, FirmwareDownloadTask), which can't be
// had here. Listens on 127.0.0.1 and serves /latest.txt, one line per family
// "<family> <fileName> <url>", and the files it names. The files are made up at run time (a text
// header, then pseudo-random bytes, SIZE bytes in all); they are not firmware and nothing is stored.
// Run: java stubs/servers/standin/StandInFirmwareServer.java --port N
// The app reads the list from the system property easyubnt.firmwareListUrl (= listUrl()).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class StandInFirmwareServer {
    /** Latest file per family. */
    public static final String[][] LATEST = { { "XM", "XM.v5.6.15.bin" }, { "XW", "XW.v5.6.15.bin" } };
    public static final int SIZE = 2_100_000;
    private final HttpServer server;
    /** How many times the list was asked for. */
    public volatile int listRequests;

    public StandInFirmwareServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/latest.txt", exchange -> {
            listRequests++;
            StringBuilder list = new StringBuilder();
            for (String[] f : LATEST) {
                list.append(f[0]).append(' ').append(f[1]).append(' ').append(fileUrl(f[1])).append('\n');
            }
            send(exchange, list.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            for (String[] f : LATEST) {
                if (f[1].equals(name)) {
                    send(exchange, makeFile(name));
                    return;
                }
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    /** A generated file: a header naming it as a stand-in, then bytes seeded by the name. */
    public static byte[] makeFile(String name) {
        byte[] data = new byte[SIZE];
        new Random(name.hashCode()).nextBytes(data);
        byte[] header = ("STAND-IN FIRMWARE " + name + "\n").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(header, 0, data, 0, header.length);
        return data;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String listUrl() {
        return "http://127.0.0.1:" + port() + "/latest.txt";
    }

    public String fileUrl(String name) {
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        }
        StandInFirmwareServer s = new StandInFirmwareServer(port);
        System.out.println("Stand-in firmware server: " + s.listUrl());
    }
}
