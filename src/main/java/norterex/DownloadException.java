package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A download or a long-running fetch failed or was cancelled.
 */
public class DownloadException extends UpdateException {
    public DownloadException(@NotNull String message, @NotNull String reason, @NotNull String details, @Nullable Throwable cause, boolean recoverable) {
        super(message, reason, details, cause, recoverable);
    }

    public DownloadException() {
        super("Cancelled.");
    }

    public DownloadException(@NotNull Throwable cause) {
        super(cause);
    }

    public static void checkCancelled(@NotNull CancelFlag cancelFlag) throws DownloadException {
        if (cancelFlag.isCancelled()) {
            throw new DownloadException();
        }
    }
}
