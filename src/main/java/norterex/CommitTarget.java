package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit to update the working copy to.
 */
public final class CommitTarget {

    @NotNull
    private final NodeId commitId;

    public CommitTarget(@NotNull NodeId commitId) {
        this.commitId = commitId;
    }

    @NotNull
    public NodeId getCommitId() {
        return commitId;
    }
}
