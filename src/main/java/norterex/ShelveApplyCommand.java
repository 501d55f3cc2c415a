/*
 * Command that applies a named shelve to the repository, first logging the request info, the name
 * and the drop flag at debug level.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Apply shelve.
 */
final class ShelveApplyCommand extends AbstractCommand {

	public ShelveApplyCommand(@NotNull String shelfName, boolean dropShelf, @NotNull RepoHandle repo) {
		super(repo);
		this.shelfName = shelfName;
		this.dropShelf = dropShelf;
	}

	@Override
	protected void execute(
            @NotNull RequestInfo repoLog,
            @NotNull RepoSession session,
            @NotNull ReviewResult status,
            @NotNull ChangeSet2 changeSet2,
            @NotNull ProgressCallback monitor,
            @NotNull CancelFlag interrupter) {
		// Produces a message such as "Shelve <request>(name=work;drop=true)".
		logger.debug("Shelve " + repoLog
			+ "(name="
			+ shelfName
			+ ";drop="
			+ dropShelf
			+ ")");

		// Unshelve
		final NodeId startId = status.getRevisionId();
		session.createShelveCommand().unshelve(shelfName, !dropShelf, status.getOptions());
	}

	/**
	 * Name and drop choice are fixed at construction; the second argument to unshelve is the
	 * negation of the drop flag.
	 */
	private final String shelfName;
	private final boolean dropShelf;

}
