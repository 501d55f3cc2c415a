// Stands in for the vendor's update server (Config2 "updateCheckUrl", read by UpdateManager; default
// https://www.vendor.example/norterex/update-check). It answers the update check with the XML UpdateCheckTask reads
// (<updates><product id=...><version> build, name, update-url, update-delay </version></product></updates>), serves the
// control file UpdateChecker fetches (update-url + -win|-osx|-gen) and the one file of the build it lists.
// Start: java -cp <classes> norterex.stub.UpdateServerStandIn <port> <product id> <major version> <build, 0: no update> [payload file]
// and point the program at it with -Dnorterex.updateCheckUrl=http://127.0.0.1:<port>/norterex/update-check
package norterex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UpdateServerStandIn {

    public static void main(String[] args) throws IOException, NoSuchAlgorithmException {
        int port = Integer.parseInt(args[0]);
        String productId = args[1];
        String major = args[2];
        int build = Integer.parseInt(args[3]);
        byte[] payload = args.length > 4 ? Files.readAllBytes(Paths.get(args[4]))
                : ("NorteRex " + major + " build " + build + " (update server stand-in)\n").getBytes(StandardCharsets.UTF_8);
        StringBuilder sha = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(payload)) {
            sha.append(String.format("%02x", b));
        }
        String base = "http://127.0.0.1:" + port + "/norterex/";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/norterex/update-check", exchange -> {
            System.out.println("check: " + exchange.getRequestURI());
            String version = build <= 0 ? "" : "<version><build>" + build + "</build><name>" + major + " build " + build + "</name>"
                    + "<update-url>" + base + "build</update-url><update-delay>0</update-delay></version>";
            send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<updates><product id=\"" + productId + "\">" + version
                    + "</product></updates>\n");
        });
        server.createContext("/norterex/build-", exchange -> {
            System.out.println("control file: " + exchange.getRequestURI());
            send(exchange, 200, "version=" + major + " build " + build + "\nmajor-version=" + major + "\nbuild=" + build
                    + "\nlocation=" + base + "repo/\nFILE\t" + sha + "\tlib/norterex.jar\n");
        });
        server.createContext("/norterex/repo/", exchange -> {
            System.out.println("download: " + exchange.getRequestURI());
            boolean known = exchange.getRequestURI().getPath().equals("/norterex/repo/norterex.jar." + sha);
            byte[] body = known ? payload : "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("update server stand-in on " + base + "update-check (build " + build + ")");
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
