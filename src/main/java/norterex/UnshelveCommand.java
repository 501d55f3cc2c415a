/*
 * Command that continues an unshelve already in progress. It passes the options from the review
 * status to the session's shelve command and takes no shelve name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Unshelve.
 */
final class UnshelveCommand extends AbstractCommand {

	public UnshelveCommand(@NotNull RepoHandle repo) {
		super(repo);
	}

	@Override
	protected void execute(
            @NotNull RequestInfo repoLog,
            @NotNull RepoSession session,
            @NotNull ReviewResult status,
            @NotNull ChangeSet2 changeSet2,
            @NotNull ProgressCallback monitor,
            @NotNull CancelFlag interrupter) {
		// Unshelve
		final NodeId startId = status.getRevisionId();
		session.createShelveCommand().continueUnshelve(status.getOptions());
	}

}
