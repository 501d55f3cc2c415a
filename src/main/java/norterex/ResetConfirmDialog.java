package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks whether to reset a working directory stuck in an operation: the local changes are lost, hence the warning.
 */
public final class ResetConfirmDialog extends ConfirmDialog {

    public ResetConfirmDialog(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String okLabel,
                              boolean cancelDefault, @Nullable String helpId, @Nullable ProgressMonitor monitor) {
        super(title, message, details, okLabel, DialogIcons.warning(), null, true, cancelDefault, false, helpId, monitor);
    }
}
