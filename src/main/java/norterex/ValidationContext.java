package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects what keeps a dialog's input from being accepted: the first error is shown and keeps OK disabled.
 */
public final class ValidationContext {

    @Nullable
    private String error;

    public void error(@NotNull String message) {
        if (error == null) {
            error = message;
        }
    }

    @Nullable
    public String getError() {
        return error;
    }
}
