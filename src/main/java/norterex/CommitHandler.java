package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the commits a Git log walk ({@link CommitSelector#select}) hands on, newest first.
 */
public interface CommitHandler {

    /** @return false to end the walk */
    boolean handle(@NotNull CommitInfo info, @NotNull RepositoryContext context);
}
