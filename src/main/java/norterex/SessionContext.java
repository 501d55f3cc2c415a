package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The GitHub session of a window on a Git repository, as its pull-request actions see it: the window's project
 * services (its stored layout sizes their dialogs).
 */
public final class SessionContext {

    @NotNull
    final ProjectServices context;

    public SessionContext(@NotNull ProjectServices context) {
        this.context = context;
    }
}
