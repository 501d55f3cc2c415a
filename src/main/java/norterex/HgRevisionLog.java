package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The changelog of a repository as it stood when a log was loaded: its working copy parent and its
 * last revision index.
 */
public final class HgRevisionLog {

    @NotNull
    private final RepoHandle repo;
    @Nullable
    private final NodeId headNode;
    /**
     * Fixed when the log is opened; -1 for an empty repository.
     */
    private final int lastRevision;

    @NotNull
    public static HgRevisionLog open(@NotNull RepoHandle repo, @NotNull MercurialRepository repository) {
        // Reads the head and the last revision once, so this object keeps them as they stood at
        // opening even if the repository moves on.
        return new HgRevisionLog(repo, repository.getHead(), repository.getLastRevision());
    }

    private HgRevisionLog(@NotNull RepoHandle repo, @Nullable NodeId headNode, int lastRevision) {
        this.repo = repo;
        this.headNode = headNode;
        this.lastRevision = lastRevision;
    }

    @NotNull
    public RepoHandle getRepo() {
        return repo;
    }

    /** The working copy's first parent, or null for a repository without a checked-out commit. */
    @Nullable
    public NodeId getHeadNode() {
        return headNode;
    }

    /** The highest revision index when the log was opened; -1 for an empty repository. */
    public int getLastRevision() {
        return lastRevision;
    }
}
