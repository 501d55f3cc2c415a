package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A git-flow job refused or stopped: what happened, and what the user can do about it.
 */
public class FlowException extends RepositoryException {

    public FlowException(@NotNull String message, @NotNull String details) {
        super(message, details);
    }
}
