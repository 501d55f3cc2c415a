package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the Git repository a log walk reads; the caller closes it.
 */
public interface SnapshotFactory {

    /** Opens the repository of a working tree (or a path in it). */
    SnapshotFactory DEFAULT = path -> new ReviewSnapshot(path.getFile());

    /**
     * Each call opens a new repository, which the caller must close.
     */
    @NotNull
    ReviewSnapshot create(@NotNull RepoPath path);
}
