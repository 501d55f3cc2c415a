package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The running instance's local command socket (127.0.0.1, its port in the file "port" of the settings
 * root, beside the instance lock file "lock"). Protocol: {@link LocalProtocol}: a command line, its
 * arguments (encoded) one a line, an empty line; the answer lines ("ok" first), then an empty line.
 */
public final class CommandServer {

    private static final Logger2 log = LoggerFactory.getLogger("norterex.server");

    private CommandServer() {
    }

    @NotNull
    public static File getLockFile(@NotNull AppPaths paths) {
        return new File(paths.getSettingsRoot(), "lock");
    }

    @NotNull
    private static File getPortFile(@NotNull AppPaths paths) {
        return new File(paths.getSettingsRoot(), "port");
    }

    /**
     * Binds a free loopback port and writes it to the port file; null if that fails.
     */
    @Nullable
    public static ServerSocket createServerSocket(@NotNull AppPaths paths) {
        try {
            ServerSocket socket = LocalProtocol.bindFreePort(0);
            Files.writeString(getPortFile(paths).toPath(), String.valueOf(socket.getLocalPort()), StandardCharsets.US_ASCII);
            return socket;
        } catch (IOException e) {
            log.error("Could not start the command server", e);
            return null;
        }
    }

    /**
     * Asks the running instance to open the path (or just to show itself).
     *
     * @return whether the running instance accepted the request
     */
    public static boolean sendToRunningInstance(@Nullable String path, @NotNull AppPaths paths, @NotNull OpenMode openMode) {
        try {
            int port = readPort(paths);
            return path != null ? LocalProtocol.requestOk(port, "open", openMode.name(), path) : LocalProtocol.requestOk(port, "open", openMode.name());
        } catch (IOException e) {
            log.warn("Could not reach the running instance: " + e.getMessage());
            return false;
        }
    }

    public static void exitRunningInstance(@NotNull AppPaths paths) {
        try {
            LocalProtocol.requestOk(readPort(paths), "exit");
        } catch (IOException e) {
            log.warn("Could not reach the running instance: " + e.getMessage());
        }
    }

    private static int readPort(@NotNull AppPaths paths) throws IOException {
        String text = Files.readString(getPortFile(paths).toPath(), StandardCharsets.US_ASCII).trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IOException("invalid port " + text, e);
        }
    }

    /**
     * Accepts connections on a daemon thread; each request is answered beside the task queue (a task may wait for one, e.g. askpass).
     */
    public static void start(@NotNull ServerSocket socket, @NotNull CommandHandlers handlers, @NotNull TaskQueue2 taskQueue) {
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    taskQueue.schedule(() -> answer(connection, handlers));
                } catch (IOException e) {
                    log.error("command server: " + e.getMessage(), e);
                }
            }
        }, "command-server");
        thread.setDaemon(true);
        thread.start();
    }

    private static void answer(@NotNull Socket connection, @NotNull CommandHandlers handlers) {
        try (Socket socket = connection) {
            InputStream in = socket.getInputStream();
            String command = LocalProtocol.readLine(in);
            List<String> args = new ArrayList<>();
            for (String line = LocalProtocol.readLine(in); !line.isEmpty(); line = LocalProtocol.readLine(in)) {
                args.add(CommandEncoder.decode(line));
            }
            OutputStream out = socket.getOutputStream();
            for (String line : handlers.handle(command, args)) {
                LocalProtocol.writeLine(line, out);
            }
            LocalProtocol.writeLine("", out);
            out.flush();
        } catch (IOException | RuntimeException e) {
            log.error("command server: " + e.getMessage(), e);
        }
    }
}
