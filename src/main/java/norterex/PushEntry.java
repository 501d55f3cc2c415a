package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One repository's part of a push: where to, what, and whether new remote heads and new branches are allowed.
 */
public final class PushEntry {

    @NotNull
    private final RepoNode repository;
    @NotNull
    private final PushRemote remote;
    @NotNull
    private final PushRefs refs;
    private final boolean force;
    private final boolean newBranch;

    public PushEntry(@NotNull RepoNode repository, @NotNull PushRemote remote, @NotNull PushRefs refs, boolean force, boolean newBranch) {
        this.repository = repository;
        this.remote = remote;
        this.refs = refs;
        this.force = force;
        this.newBranch = newBranch;
    }

    @NotNull
    public RepoNode getRepository() {
        return repository;
    }

    @NotNull
    public PushRemote getRemote() {
        return remote;
    }

    @NotNull
    public PushRefs getRefs() {
        return refs;
    }

    public boolean isForce() {
        return force;
    }
}
