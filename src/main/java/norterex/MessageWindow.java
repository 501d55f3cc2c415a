package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message box prepared by MessageWindowFactory; open shows it (message boxes are always modal).
 */
final class MessageWindow {
    enum Kind {
        INFO, WARNING, ERROR
    }

    @NotNull
    private final Kind kind;
    @NotNull
    private final String title;
    @NotNull
    private final String header;
    @NotNull
    private final String message;
    private final boolean contactSupport;
    @Nullable
    private final ProgressMonitor parent;

    MessageWindow(@NotNull Kind kind, @NotNull String title, @NotNull String header, @NotNull String message, boolean contactSupport, @Nullable ProgressMonitor parent) {
        this.kind = kind;
        this.title = title;
        this.header = header;
        this.message = message;
        this.contactSupport = contactSupport;
        this.parent = parent;
    }

    void open(@NotNull DialogMode mode) {
        switch (kind) {
            case ERROR:
                MessageDialogs.showError(title, header, message, contactSupport, parent);
                break;
            case WARNING:
                MessageDialogs.showWarning(title, header, message, contactSupport, parent);
                break;
            default:
                MessageDialogs.showInformation(title, header, message, contactSupport, parent);
        }
    }
}
