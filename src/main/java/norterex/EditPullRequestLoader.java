package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The background part of an {@link EditPullRequestOperation}: the repository's users, whom assignees are chosen from.
 */
final class EditPullRequestLoader implements OperationFactory<ReviewSelection> {

    @NotNull
    final EditPullRequestOperation operation;

    EditPullRequestLoader(@NotNull EditPullRequestOperation operation) {
        this.operation = operation;
    }

    @NotNull
    @Override
    public OperationResult perform(@NotNull ReviewSelection selection, @NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag,
                                   @NotNull ProgressMonitor progressListener) {
        ReviewSnapshot snapshot = selection.getSnapshot(operation.context);
        try {
            return new EditPullRequestHost(this, UserLookup.load(snapshot.getContext()));
        } finally {
            snapshot.close();
        }
    }
}
