package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file's log first walk: adds each commit that changed the file (with the path it had there) to the log.
 */
final class ChangeRecordHandler implements CommitHandler {

    @NotNull
    private final GraphLoader owner;
    @NotNull
    private final SyncState state;
    @NotNull
    private final CancelFlag cancel;

    /** @param snapshot the repository the log was read from (the walk reads its own) */
    ChangeRecordHandler(@NotNull GraphLoader owner, @NotNull SyncState state, @NotNull ReviewSnapshot snapshot, @NotNull CancelFlag cancel) {
        this.owner = owner;
        this.state = state;
        this.cancel = cancel;
    }

    @Override
    public boolean handle(@NotNull CommitInfo info, @NotNull RepositoryContext context) {
        owner.addCommitNode(info, state, context, cancel);
        return true;
    }
}
