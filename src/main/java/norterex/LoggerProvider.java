package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * {@link LoggerFactory} under the name the preview code uses.
 */
final class LoggerProvider {

    private LoggerProvider() {
    }

    @NotNull
    static Logger2 getLogger(@NotNull String name) {
        return LoggerFactory.getLogger(name);
    }
}
