package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the log's repository for each walk; a walk's release closes it.
 */
final class HandleSupplier implements RepoProvider {

    @NotNull
    private final RepoPath path;
    @NotNull
    private final SnapshotFactory snapshots;

    HandleSupplier(@NotNull RepoPath path, @NotNull SnapshotFactory snapshots) {
        this.path = path;
        this.snapshots = snapshots;
    }

    @NotNull
    @Override
    public PullRequestNumber<RepositoryContext, ReferenceSource> acquire() {
        ReviewSnapshot snapshot = snapshots.create(path);
        return new PullRequestNumber<>(snapshot.getContext(), snapshot.getReferenceSource());
    }
}
