package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which commits a Git log loads: a search's matcher ({@link CommitMatcher}); the log keeps only the
 * commits it matches.
 */
public interface SyncStep {

    /**
     * @param refNames the {@link RefName}s pointing at the commit
     */
    boolean matches(@NotNull CommitInfo commit, @NotNull Set refNames, @NotNull RepositoryContext context, @NotNull CancelFlag cancelMonitor) throws DownloadException;
}
