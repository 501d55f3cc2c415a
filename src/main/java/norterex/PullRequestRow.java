package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A fetched pull request in the branches tree: its local ref ({@code refs/pulls/<number>}) at its commit, and the pull
 * request read from GitHub when it belongs nowhere else (a closed one). Equal rows have the same ref and commit.
 */
final class PullRequestRow implements SyncRow {

    @NotNull
    private final RefLink ref;
    @NotNull
    private final CommitInfo commit;
    @Nullable
    private EntryRenderer renderer;

    PullRequestRow(@NotNull RefLink ref, @NotNull CommitInfo commit) {
        this.ref = ref;
        this.commit = commit;
    }

    @NotNull
    RefLink getPullRequestRef() {
        return ref;
    }

    @NotNull
    CommitInfo getCommit() {
        return commit;
    }

    @NotNull
    @Override
    public RefEntry getRefs() {
        return new RefEntry(ref.getName());
    }

    @Nullable
    @Override
    public EntryRenderer getRenderer() {
        return renderer;
    }

    void setRenderer(@Nullable EntryRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PullRequestRow && ((PullRequestRow) obj).ref.getName().equals(ref.getName())
                && ((PullRequestRow) obj).ref.getNodeId().equals(ref.getNodeId());
    }

    @Override
    public int hashCode() {
        return ref.getName().hashCode();
    }

    @Override
    public String toString() {
        return ref.toString();
    }
}
