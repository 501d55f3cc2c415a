package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named branch as a key of the branch filter.
 */
public final class BranchNode implements BranchKey {

    @NotNull
    private final BookmarkName branch;

    public BranchNode(@NotNull BookmarkName branch) {
        this.branch = branch;
    }

    @Override
    @NotNull
    public String getName() {
        return branch.getName();
    }

    @Override
    @NotNull
    public String getFullName() {
        return "branch:" + branch.getName();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BranchNode && branch.equals(((BranchNode) obj).branch);
    }

    @Override
    public int hashCode() {
        return branch.hashCode();
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
