package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the first commit a walk hands on (the newest that changed the log's path) unless an earlier walk took it,
 * and ends the walk: collects the distinct commits an uncommitted merge's heads stand for.
 */
final class UniqueEntryCollector implements CommitHandler {

    @NotNull
    private final Set seenIds;
    @NotNull
    private final List uniqueCommits;

    UniqueEntryCollector(@NotNull GraphLoader owner, @NotNull Set seenIds, @NotNull List uniqueCommits) {
        this.seenIds = seenIds;
        this.uniqueCommits = uniqueCommits;
    }

    @Override
    public boolean handle(@NotNull CommitInfo info, @NotNull RepositoryContext context) {
        if (seenIds.add(info.getId())) {
            uniqueCommits.add(info);
        }
        return false;
    }
}
