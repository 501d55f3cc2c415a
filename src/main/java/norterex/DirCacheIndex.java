package norterex;

import java.io.File;

import org.eclipse.jgit.dircache.DirCache;
import org.jetbrains.annotations.NotNull;

/**
 * A Git repository's index (the staging area, {@code .git/index}) as read from disk.
 */
public final class DirCacheIndex {

    @NotNull
    private final File file;
    @NotNull
    private final DirCache cache;

    DirCacheIndex(@NotNull File file, @NotNull DirCache cache) {
        this.file = file;
        this.cache = cache;
    }

    /** The index file it was read from. */
    @NotNull
    public File getIndexFile() {
        return file;
    }

    /** The index's entries, as JGit reads them. */
    @NotNull
    public DirCache getIndexTree() {
        return cache;
    }

    /** Whether a merge left paths unmerged (entries in stages 1 to 3). */
    public boolean hasConflicts() {
        return cache.hasUnmergedPaths();
    }
}
