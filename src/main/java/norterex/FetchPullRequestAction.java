/*
 * Submits a FetchPullRequestOperation to the job runner with the job's progress listener. The pull
 * request and comments are taken from the helper at execute time, not at construction. The
 * operation therefore uses whatever pull request the helper holds when the action runs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class FetchPullRequestAction extends AbstractOperation {
	private final PullRequestParser helper;
	private final ActionContext shell;
	private final SetConsumer repoContext;
	private final ProjectServices settings;
	private final JobContext jobContext;

	public FetchPullRequestAction(@NotNull PullRequestParser helper, @NotNull ActionContext shell,
			@NotNull SetConsumer repoContext, @NotNull ProjectServices settings, @NotNull JobContext jobContext) {
		this.helper = helper;
		this.shell = shell;
		this.repoContext = repoContext;
		this.settings = settings;
		this.jobContext = jobContext;
		this.setTitle("Fetch Pull Request");
	}

	@Override
	protected void execute() {
		this.jobContext.getRunner()
				.submit(new FetchPullRequestOperation(this.helper.getPullRequest(), this.shell, this.helper.getComments(),
						this.repoContext, this.settings, this.jobContext.getProgress()), new JobTitle("Fetch Pull Request"));
	}
}
