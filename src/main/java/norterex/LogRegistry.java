package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Another name of {@link LoggerFactory#getLogger(String)}.
 */
public final class LogRegistry {

    private LogRegistry() {
    }

    @NotNull
    public static Logger2 getLogger(@NotNull String name) {
        return LoggerFactory.getLogger(name);
    }
}
