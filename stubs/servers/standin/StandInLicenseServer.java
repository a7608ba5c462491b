// Stand-in for the licence server (LicenseChecker.requestActivation), which can't be had here.
// Listens on 127.0.0.1 and answers every request with a refusal code ("2" invalid code,
// "3" too many attempts, "4" expired); it never sends a licence.
// Run: java stubs/servers/standin/StandInLicenseServer.java --port N [--code 2|3|4]
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StandInLicenseServer {
    private final HttpServer server;
    /** Form body of the last request, as received. */
    public volatile String lastRequest;

    public StandInLicenseServer(int port, String code) throws IOException {
        if (!code.equals("2") && !code.equals("3") && !code.equals("4")) {
            throw new IllegalArgumentException("refusal code must be 2, 3 or 4");
        }
        byte[] answer = code.getBytes(StandardCharsets.US_ASCII);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/man_new2.php";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = 0;
        String code = "2";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--code")) code = args[i + 1];
        }
        StandInLicenseServer s = new StandInLicenseServer(port, code);
        System.out.println("Stand-in licence server (always refuses with " + code + "): " + s.url());
    }
}
