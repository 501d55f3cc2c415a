package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands a log's first walk on to the handler until it has taken a bundle of commits and the walk has gone far
 * enough; commits the handler refuses (a search's non-matches) do not count.
 */
abstract class LimitedVisitor implements CommitHandler {

    @NotNull
    private final CommitHandler handler;
    private final int bundleSize;
    private int count;

    LimitedVisitor(@NotNull CommitHandler handler, int bundleSize) {
        this.handler = handler;
        this.bundleSize = bundleSize;
    }

    @Override
    public final boolean handle(@NotNull CommitInfo info, @NotNull RepositoryContext context) {
        if (handler.handle(info, context)) {
            count++;
        }
        return !(isFarEnough(info) && count >= bundleSize);
    }

    /** Whether the walk, having reached the commit, has gone far enough. */
    protected abstract boolean isFarEnough(@NotNull CommitInfo info);
}
