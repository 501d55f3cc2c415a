package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Which changed files an operation on the working copy takes.
 */
public abstract class StatusFilterBase {

    public abstract boolean accepts(@NotNull StatusType type);
}
