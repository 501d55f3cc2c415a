package norterex;

import com.miratra.q.gui.DialogSettings;

import org.jetbrains.annotations.NotNull;

/**
 * Edit of a stored pull request: the users of the repository are read in the background ({@link EditPullRequestLoader}),
 * then the {@link EditPullRequestDialog} opens ({@link EditPullRequestHost}).
 */
final class EditPullRequestOperation extends AbstractOperation {

    @NotNull
    final PullRequestSummary pullRequest;
    @NotNull
    final ActionContext context;
    @NotNull
    final TaskRunner taskRunner;
    @NotNull
    final DialogSettings dialogSettings;

    EditPullRequestOperation(@NotNull PullRequestSummary pullRequest, @NotNull ActionContext context, @NotNull TaskRunner taskRunner,
                             @NotNull DialogSettings dialogSettings) {
        super(StatusMessages.label("Edit"));
        this.pullRequest = pullRequest;
        this.context = context;
        this.taskRunner = taskRunner;
        this.dialogSettings = dialogSettings;
    }

    @Override
    protected void execute() {
        taskRunner.getExecutor().submit(new EditPullRequestLoader(this));
    }
}
