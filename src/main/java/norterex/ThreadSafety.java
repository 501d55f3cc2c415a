package norterex;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the background executor that GUI code hands blocking work to (installed at start-up), and the
 * jobs run through it.
 */
public final class ThreadSafety {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.threadsafety");

    private static volatile Executor executor;

    private ThreadSafety() {
    }

    public static void install(@NotNull Executor backgroundExecutor) {
        executor = backgroundExecutor;
    }

    /**
     * Opens the URL in the system's browser, without blocking the caller.
     */
    public static void openUrl(@NotNull String url) {
        Runnable open = () -> {
            List<String> command = Platform.isWindows() ? Arrays.asList("rundll32", "url.dll,FileProtocolHandler", url)
                    : Platform.isMacOS() ? Arrays.asList("open", url)
                    : Arrays.asList("xdg-open", url);
            try {
                new ProcessBuilder(command).inheritIO().start();
            } catch (IOException e) {
                LOG.warn("Could not open " + url + ": " + e.getMessage(), e);
            }
        };
        Executor current = executor;
        if (current != null) {
            current.execute(open);
        } else {
            new Thread(open, "Open-URL").start();
        }
    }
}
