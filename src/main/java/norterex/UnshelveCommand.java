package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Unshelve.
 */
final class UnshelveCommand extends RepoCommand {

	public UnshelveCommand(@NotNull RepoHandle repo) {
		super(repo);
	}

	@Override
	protected void execute(
            @NotNull LogSource repoLog,
            @NotNull RepoSession session,
            @NotNull ReviewResult status,
            @NotNull ChangeSet2 changeSet2,
            @NotNull ProgressCallback monitor,
            @NotNull CancelFlag interrupter) {
		// Unshelve
		final RevisionId startId = status.getRevisionId();
		session.createImportCommand().unshelve(startId);
	}

}
