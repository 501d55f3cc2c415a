package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InstallationException extends UpdateFailedException {
    public InstallationException(@NotNull String message, @NotNull String reason, @NotNull String details, @Nullable Throwable cause, boolean recoverable) {
        super(message, reason, details, cause, recoverable);
    }

    InstallationException(@NotNull String message) {
        super(message);
    }
}
