package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit to merge into the current branch.
 */
public final class MergeTarget {

    @NotNull
    private final NodeId commit;

    public MergeTarget(@NotNull NodeId commit) {
        this.commit = commit;
    }

    @NotNull
    public NodeId getCommit() {
        return commit;
    }

    @Override
    public String toString() {
        return commit.toString();
    }
}
