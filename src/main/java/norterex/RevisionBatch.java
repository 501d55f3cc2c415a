package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits of a blamed file, newest first, and the one shown.
 */
final class RevisionBatch {

    @NotNull
    private final List<CommitInfo> revisions;
    @Nullable
    private final CommitInfo current;

    /** @param commits oldest first */
    RevisionBatch(@NotNull List<CommitInfo> commits, @Nullable CommitInfo current) {
        this.revisions = new ArrayList<>(commits);
        Collections.reverse(this.revisions);
        this.current = current;
    }

    /** Newest first. */
    @NotNull
    List getRevisions() {
        return revisions;
    }

    @Nullable
    CommitInfo getCurrent() {
        return current;
    }
}
