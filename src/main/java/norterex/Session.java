package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgChangelog;
import org.tmatesoft.hg.repo.HgPhase;

/**
 * A repository opened for an action: what its working copy stands on and which of its commits may still be pushed.
 */
public final class Session {

    @NotNull
    private final MercurialRepository repository;

    public Session(@NotNull MercurialRepository repository) {
        this.repository = repository;
    }

    /** HEAD: the working copy's first parent. */
    @NotNull
    public NodeId getContext() {
        return repository.requireHead();
    }

    /** Whether the repository holds the commit and it is not public yet (a draft or secret commit). */
    public boolean isPushable(@NotNull NodeId commit) {
        HgChangelog changelog = repository.getRepository().getChangelog();
        Nodeid node = Nodeid.fromAscii(commit.getHash());
        return changelog.isKnown(node) && repository.getChangeset(changelog.getRevisionIndex(node)).getPhase() != HgPhase.Public;
    }
}
