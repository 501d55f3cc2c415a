package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The updater's launcher could not be prepared or started.
 */
public class LauncherException extends UpdateException {
    public LauncherException(@NotNull String message, @NotNull String reason, @NotNull String details, @Nullable Throwable cause, boolean recoverable) {
        super(message, reason, details, cause, recoverable);
    }
}
