package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A failure of an update step: a message for the user, a short reason for the report,
 * details, and whether it is expected (recoverable) or a fault worth reporting.
 * DownloadException, UpdateFailedException, InstallationException and LauncherException are this shape.
 */
public class UpdateException extends IOException {
    @NotNull
    private final String reason;
    @NotNull
    private final String details;
    private final boolean recoverable;

    public UpdateException(@NotNull String message, @NotNull String reason, @NotNull String details, @Nullable Throwable cause, boolean recoverable) {
        super(message, cause);
        this.reason = reason;
        this.details = details;
        this.recoverable = recoverable;
    }

    public UpdateException(@NotNull String message) {
        this(message, message, "", null, true);
    }

    public UpdateException(@NotNull Throwable cause) {
        this(String.valueOf(cause.getMessage()), cause.toString(), "", cause, false);
    }

    @NotNull
    public String getReason() {
        return reason;
    }

    @NotNull
    public String getReportMessage() {
        return reason;
    }

    @NotNull
    public String getDetails() {
        return details;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

    public boolean isExpected() {
        return recoverable;
    }
}
