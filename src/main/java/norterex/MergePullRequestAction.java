/*
 * Opens MergePullRequestDialog, prefilled with the selected pull request's commit message. Through
 * MergePullRequestStep it then submits the operation matching the chosen mode. The step reads this
 * action's package-visible fields, which hold the context all three operations share.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class MergePullRequestAction extends AbstractOperation {
	final PullRequestParser helper;
	final ActionContext shell;
	final JobContext jobContext;
	final SetConsumer repoContext;
	final ProjectServices settings;
	private final GitHubAccount gitHub;
	final SessionContext sessionContext;

	public MergePullRequestAction(@NotNull PullRequestParser helper, @NotNull ActionContext shell, @NotNull JobContext jobContext,
			@NotNull SetConsumer repoContext, @NotNull ProjectServices settings,@NotNull GitHubAccount gitHub, @NotNull SessionContext sessionContext) {
		this.helper = helper;
		this.shell = shell;
		this.jobContext = jobContext;
		this.repoContext = repoContext;
		this.settings = settings;
		this.gitHub = gitHub;
		this.sessionContext = sessionContext;
		this.setTitle(StatusMessages.label("Merge Pull Request"));
	}

	@Override
	protected void execute() {
		JobTitle job = new JobTitle("Merge Pull Request");
		ProgressListener progress = this.jobContext.getProgress();
		MergePullRequestDialog dialog = new MergePullRequestDialog(this.shell, this.helper.getPullRequest().getCommitMessage(),
				this.gitHub, progress);
		// The stored layout preference under "gitHub.pullRequestMerge" sets the dialog size, with
		// 400 as the default when nothing is stored.
		dialog.setSizePreference(this.settings.getLayout().get("gitHub.pullRequestMerge", 400));
		// One job title and one progress listener are created here and passed to the step, so
		// whichever operation runs uses them.
		dialog.show(new MergePullRequestStep(this, dialog, progress, job));
	}
}
