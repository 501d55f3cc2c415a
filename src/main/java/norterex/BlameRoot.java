package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A line of descent {@link BlameComputer} walks (first parents back from a commit): the head's, or a merged
 * branch's, starting at a merge's further parent. It ends at the file's creation or where it meets a commit another
 * root has walked (its connection).
 */
final class BlameRoot {

    @NotNull
    final RevCommit commit;
    /** The file's path at the root's commit. */
    @NotNull
    final FilePath path;
    /** The merge this root's branch was merged with; null for the head's root. */
    @Nullable
    final RootLink parent;
    /** The roots of the branches merged into this one. */
    final List<BlameRoot> children = new ArrayList<>();
    /** The nodes of this root, oldest first; null until it is walked. */
    @Nullable
    BlameHistory structure;
    @Nullable
    RootLink connection;

    BlameRoot(@NotNull RevCommit commit, @NotNull FilePath path, @Nullable RootLink parent, @Nullable RootLink connection) {
        this.commit = commit;
        this.path = path;
        this.parent = parent;
        this.connection = connection;
    }

    @Override
    public String toString() {
        return commit.name();
    }
}
