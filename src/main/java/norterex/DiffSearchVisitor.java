package norterex;

import org.eclipse.jgit.diff.DiffEntry;
import org.jetbrains.annotations.NotNull;

/**
 * Looks for a changed file whose path (old or new) holds the query.
 */
final class DiffSearchVisitor implements DiffVisitor {

    @NotNull
    private final boolean[] result;
    @NotNull
    private final TextMatcher query;
    @NotNull
    private final CancelFlag cancel;

    DiffSearchVisitor(@NotNull boolean[] result, @NotNull TextMatcher query, @NotNull CancelFlag cancel) {
        this.result = result;
        this.query = query;
        this.cancel = cancel;
    }

    @Override
    public boolean visit(@NotNull DiffEntry entry) throws RefreshException {
        if (cancel.isCancelled()) {
            throw new RefreshException();
        }
        for (String path : new String[]{entry.getNewPath(), entry.getOldPath()}) {
            if (!DiffEntry.DEV_NULL.equals(path) && query.matches(path)) {
                result[0] = true;
                return false;
            }
        }
        return true;
    }
}
