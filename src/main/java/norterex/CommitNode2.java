package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * A commit in a {@link CommitQueue}, with the walk's flags on it.
 */
final class CommitNode2 {

    @NotNull
    private final NodeId id;
    @NotNull
    private final RevCommit commit;
    private boolean queued;
    private boolean uninteresting;
    private boolean seen;
    private boolean interesting;

    CommitNode2(@NotNull NodeId id, @NotNull RevCommit commit) {
        this.id = id;
        this.commit = commit;
    }

    @NotNull
    RevCommit getCommit() {
        return commit;
    }

    int getCommitTime() {
        return commit.getCommitTime();
    }

    /** Whether it was ever queued (a walk queues a commit once). */
    boolean isQueued() {
        return queued;
    }

    void markQueued() {
        queued = true;
    }

    boolean isUninteresting() {
        return uninteresting;
    }

    void markUninteresting() {
        uninteresting = true;
    }

    /** Whether the walk has handed it on. */
    boolean isSeen() {
        return seen;
    }

    void markSeen() {
        seen = true;
    }

    boolean isInteresting() {
        return interesting;
    }

    void markInteresting() {
        interesting = true;
    }

    /** Whether the walk is done with it: handed on, or of no interest. */
    boolean isReady() {
        return seen || uninteresting;
    }
}
