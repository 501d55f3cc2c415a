package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The log of the repository actions.
 */
public final class Log {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.actions");

    private Log() {
    }

    public static void info(@NotNull String message) {
        LOG.info(message);
    }

    public static void warn(@NotNull String message) {
        LOG.warn(message);
    }
}
