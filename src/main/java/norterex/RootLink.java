package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * A place in another {@link BlameRoot}: the commit, the file's path there and the root's node for it (a merge a
 * branch was merged with, or the commit where a root meets one walked before).
 */
final class RootLink {

    @NotNull
    final BlameRoot root;
    @NotNull
    final RevCommit commit;
    @NotNull
    final FilePath path;
    @NotNull
    final BlameRevision node;

    RootLink(@NotNull BlameRoot root, @NotNull RevCommit commit, @NotNull FilePath path, @NotNull BlameRevision node) {
        this.root = root;
        this.commit = commit;
        this.path = path;
        this.node = node;
    }
}
