package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Close branch.
 */
final class CloseBranchCommand extends RepoCommand {

	public CloseBranchCommand(@NotNull RepoHandle repo, @NotNull BookmarkName branch) {
		super(repo);
		this.branch = branch;
	}

	@Override
	protected void execute(@NotNull LogSource repoLog,
                           @NotNull RepoSession session,
                           @NotNull ReviewResult status,
                           @NotNull ChangeSet2 changeSet2,
                           @NotNull ProgressCallback monitor,
                           @NotNull CancelFlag interrupter) throws RepositoryException {
		// Check whether current branch gets closed
		final BookmarkName currentBranch = session.getSession().getCurrentBranch();
		final RevisionId closedId = status.getRevisionId();

		if (currentBranch != null && currentBranch.equals(branch)) {
			// If so, close it directly
			session.createLogCommand().run("<closed>", closedId, monitor, interrupter);
		} else {
			// Otherwise switch to the branch, close it and switch back
			session.createCommitInfoCommand().run(UpdateMode.CHECK, branch, closedId, monitor, interrupter);

			session.createLogCommand().run("<closed>", closedId, monitor, interrupter);

			session.createCommitInfoCommand().run(UpdateMode.CHECK,
				currentBranch != null ?
					currentBranch :
					new HeadRef(session.getSession().getDefaultBranchName()),
				closedId, monitor, interrupter);
		}
	}

	private final BookmarkName branch;

}
