package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * macOS: tells at start-up how it ended for an update (see {@link StartupDialogModel}).
 */
final class StartupDialog {

    private final StartupDialogModel model;

    StartupDialog(@NotNull AbstractApplication application, @NotNull StartupContext context, @NotNull ProgressMonitor parent, @NotNull StartupDialogModel model) {
        this.model = model;
    }

    void open(@NotNull String title, @NotNull TrayIconHandle trayIconHandle, @NotNull Display display) {
        if (!display.isDisposed()) {
            MessageDialogs.showInformation(title, model.getMessage(), null, false, model.getParent());
        }
    }
}
