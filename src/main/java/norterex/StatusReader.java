package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The working tree state a Git log is loaded with: its repository's index as read then.
 */
final class StatusReader {

    @NotNull
    private final RepositoryContext context;

    private StatusReader(@NotNull RepositoryContext context) {
        this.context = context;
    }

    @NotNull
    static StatusReader forContext(@NotNull RepositoryContext context) {
        return new StatusReader(context);
    }
}
