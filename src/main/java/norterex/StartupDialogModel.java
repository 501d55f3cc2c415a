package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the start-up dialog (macOS) tells: how the start-up ended for an update.
 */
final class StartupDialogModel {

    @Nullable
    private final Boolean startupState;
    @NotNull
    private final ProgressMonitor parent;

    /**
     * @param startupState null: no update, true: the update failed, false: an update was installed
     */
    StartupDialogModel(@Nullable Boolean startupState, @NotNull ProgressMonitor parent) {
        this.startupState = startupState;
        this.parent = parent;
    }

    @NotNull
    String getMessage() {
        if (startupState == null) {
            return AppInfo.getName() + " is running.";
        }
        return startupState ? "The update of " + AppInfo.getName() + " has failed." : AppInfo.getName() + " has been updated.";
    }

    @NotNull
    ProgressMonitor getParent() {
        return parent;
    }
}
