/*
 * Command run on the repository session that creates a branch with the stored name, using the
 * options carried by the review status and reporting progress to the given monitor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Create new branch from modification
 */
final class AddBranchCommand extends AbstractCommand {

	public AddBranchCommand(@NotNull RepoHandle repo, @NotNull BookmarkName branch) {
		super(repo);
		this.branch = branch;
	}

	@Override
	protected void execute(@NotNull RequestInfo repoLog,
                           @NotNull RepoSession session,
                           @NotNull ReviewResult status,
                           @NotNull ChangeSet2 changeSet2,
                           @NotNull ProgressCallback monitor,
                           @NotNull CancelFlag interrupter) {
		// Create new branch
		session.createBranchCommand().createBranch(branch, status.getOptions(), monitor);
	}

	/**
	 * Name of the branch to create, fixed at construction.
	 */
	private final BookmarkName branch;

}
