// Stands in for the vendor's licence server (Config2 "licenseServerUrl", used by LicenseRequester).
// It always refuses: every request is answered 403, so no licence can be had from it.
// Start it with `java -cp <classes> norterex.stub.LicenseServerStandIn [port]` and point the program at it with
// -Dnorterex.licenseServerUrl=http://127.0.0.1:<port>/licenses
package norterex.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class LicenseServerStandIn {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = "No licence is issued here.".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("licence server stand-in refusing on http://127.0.0.1:" + port + "/licenses");
    }
}
