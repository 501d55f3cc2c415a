package norterex;

import com.trilead.ssh2.DebugLogger;

import org.jetbrains.annotations.NotNull;

/**
 * The SSH library's (Trilead) log into the program's log.
 */
final class SshLogAdapter implements DebugLogger {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.ssh");

    SshLogAdapter(@NotNull AppBootstrap owner) {
    }

    @Override
    public void log(int level, String className, String message) {
        LOG.debug(className + ": " + message);
    }
}
