/*
 * Immutable holder for the commit id chosen in a revision selection; the private constructor means
 * of() is the only way to build one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class UpdateTarget {

    @NotNull
    public static UpdateTarget of(@NotNull RevisionSelection selection) {
        return new UpdateTarget(selection.getCommitId());
    }

    private final NodeId commitId;

    private UpdateTarget(@NotNull NodeId commitId) {
        this.commitId = commitId;
    }

    @NotNull
    public NodeId getCommitId() {
        return this.commitId;
    }
}
