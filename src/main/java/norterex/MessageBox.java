package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link MessageDialogs} under the names some callers use.
 */
public final class MessageBox {

    private MessageBox() {
    }

    public static void info(@NotNull String title, @NotNull String message, @Nullable String details, boolean contactSupport, @Nullable ProgressMonitor parent) {
        MessageDialogs.showInformation(title, message, details, contactSupport, parent);
    }

    public static void error(@NotNull String title, @NotNull String message, @Nullable String details, boolean contactSupport, @Nullable ProgressMonitor parent) {
        MessageDialogs.showError(title, message, details, contactSupport, parent);
    }

    public static void showError(@NotNull String title, @NotNull String message, @Nullable String details, boolean contactSupport, @Nullable ProgressMonitor parent) {
        MessageDialogs.showError(title, message, details, contactSupport, parent);
    }
}
