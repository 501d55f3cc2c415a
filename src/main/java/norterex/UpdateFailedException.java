package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpdateFailedException extends UpdateException {
    public UpdateFailedException(@NotNull String message, @NotNull String reason, @NotNull String details, @Nullable Throwable cause, boolean recoverable) {
        super(message, reason, details, cause, recoverable);
    }

    UpdateFailedException(@NotNull String message) {
        super(message);
    }
}
