package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Preparing the runtime environment (JRE) for the updater failed.
 */
public class JreException extends Exception {
    public JreException(@NotNull String message) {
        super(message);
    }

    public JreException(@NotNull String message, @NotNull Throwable cause) {
        super(message, cause);
    }
}
