/*
 * Command that closes a branch by committing a close marker with the message "<closed>". When the
 * working copy is already on that branch it commits directly. Otherwise it updates to the branch,
 * commits, and updates back to the previous branch, or to the default branch head if no current
 * branch was known.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Close branch.
 */
final class CloseBranchCommand extends AbstractCommand {

	public CloseBranchCommand(@NotNull RepoHandle repo, @NotNull BookmarkName branch) {
		super(repo);
		this.branch = branch;
	}

	@Override
	protected void execute(@NotNull RequestInfo repoLog,
                           @NotNull RepoSession session,
                           @NotNull ReviewResult status,
                           @NotNull ChangeSet2 changeSet2,
                           @NotNull ProgressCallback monitor,
                           @NotNull CancelFlag interrupter) throws RepositoryException {
		// Check whether current branch gets closed
		final BookmarkName currentBranch = session.getSession().getBranch();
		final NodeId closedId = status.getRevisionId();

		// Checking for null first means a session with no current branch takes the
		// switch-and-return path.
		if (currentBranch != null && currentBranch.equals(branch)) {
			// If so, close it directly
			session.createCommitCommand().commitCloseBranch("<closed>", status.getOptions(), monitor, interrupter);
		} else {
			// Otherwise switch to the branch, close it and switch back
			session.createUpdateCommand().update(UpdateMode.CHECK, branch, status.getOptions(), monitor, interrupter);

			// The close commit has to follow the update, because it applies to whichever branch is
			// checked out at that moment.
			session.createCommitCommand().commitCloseBranch("<closed>", status.getOptions(), monitor, interrupter);

			// Returning to the earlier branch leaves the user's checkout where it was after
			// closing a different branch; each update uses UpdateMode.CHECK.
			session.createUpdateCommand().update(UpdateMode.CHECK,
				currentBranch != null ?
					currentBranch :
					new HeadRef(session.getSession().getDefaultBranchName()),
				status.getOptions(), monitor, interrupter);
		}
	}

	private final BookmarkName branch;

}
