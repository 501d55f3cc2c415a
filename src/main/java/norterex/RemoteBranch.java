package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A branch of a remote repository, by the remote's name in the local repository and the branch's name there.
 */
public final class RemoteBranch {

    @NotNull
    private final String remote;
    @NotNull
    private final String branch;

    public RemoteBranch(@NotNull String remote, @NotNull String branch) {
        this.remote = remote;
        this.branch = branch;
    }

    /** The remote-tracking branch of the local repository for the branch; null if the repository has none. */
    @Nullable
    public static RefName getRef(@NotNull RemoteBranch remoteBranch, @NotNull RefMapping refMapping) {
        RefName ref = RefName.ofRemote(remoteBranch.remote, remoteBranch.branch);
        return refMapping.contains(ref) ? ref : null;
    }

    @Override
    public String toString() {
        return remote + "/" + branch;
    }
}
