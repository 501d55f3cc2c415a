package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the {@link EditPullRequestDialog} over the window once the users are read; confirming it runs the
 * {@link EditPullRequestAction}.
 */
final class EditPullRequestHost implements OperationResult {

    @NotNull
    final EditPullRequestLoader owner;
    @NotNull
    private final UserLookup userLookup;

    EditPullRequestHost(@NotNull EditPullRequestLoader owner, @NotNull UserLookup userLookup) {
        this.owner = owner;
        this.userLookup = userLookup;
    }

    @Override
    public void execute(@NotNull ProgressMonitor monitor) {
        EditPullRequestDialog dialog = new EditPullRequestDialog(owner.operation.pullRequest, userLookup, owner.operation.dialogSettings, monitor);
        dialog.open(new EditPullRequestAction(this, monitor, dialog));
    }
}
