package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Prepares message boxes: title of the window, header line, message, and whether to point to support.
 */
final class MessageWindowFactory {
    private MessageWindowFactory() {
    }

    /** @param details shown below the message, if any */
    @NotNull
    static MessageWindow createInfo(@NotNull String title, @NotNull String header, @NotNull String message, @Nullable String details, boolean contactSupport, @Nullable ProgressMonitor parent) {
        return new MessageWindow(MessageWindow.Kind.INFO, title, header, details != null ? message + "\n\n" + details : message, contactSupport, parent);
    }

    /** @param cause its message is shown below the message, if any */
    @NotNull
    static MessageWindow createError(@NotNull String title, @NotNull String header, @NotNull String message, boolean contactSupport, @Nullable Throwable cause, @Nullable ProgressMonitor parent) {
        return new MessageWindow(MessageWindow.Kind.ERROR, title, header, cause != null ? message + "\n\n" + cause.getMessage() : message, contactSupport, parent);
    }

    @NotNull
    static MessageWindow createWarning(@NotNull String title, @NotNull String header, @NotNull String message, boolean contactSupport, @Nullable ProgressMonitor parent) {
        return new MessageWindow(MessageWindow.Kind.WARNING, title, header, message, contactSupport, parent);
    }
}
