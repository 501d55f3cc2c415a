// Shared part of the stand-ins for the hosting servers (BitbucketStandIn, BeanstalkStandIn, CodebaseStandIn):
// an HTTP server on 127.0.0.1 that checks Basic auth against one account (401 otherwise) and answers from a
// repository list read from a tab-separated file.
package norterex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

abstract class HostingStandIn {

    private final String user;
    private final String password;
    protected final List<String[]> repositories;

    protected HostingStandIn(String user, String password, List<String[]> repositories) {
        this.user = user;
        this.password = password;
        this.repositories = repositories;
    }

    /** Starts serving on 127.0.0.1:port (0: any free port). */
    public final HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
                if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"stand-in\"");
                    send(exchange, 401, "text/plain", "Unauthorized");
                    return;
                }
                String path = exchange.getRequestURI().getPath();
                String body = answer(path);
                if (body == null) {
                    send(exchange, 404, "text/plain", "Not found: " + path);
                } else {
                    send(exchange, 200, contentType(), body);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** The answer for the path; null: no such endpoint. */
    protected abstract String answer(String path);

    protected abstract String contentType();

    protected static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads the tab-separated lines of a repository list (empty lines and # comments skipped). */
    static List<String[]> read(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(file), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }
}
