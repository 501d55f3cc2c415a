/*
 * Command that strips the given revision node from the repository through the session's strip
 * command, using the options carried by the review status.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Revision operation
 */
public class RevisionCommand extends AbstractCommand {

	public RevisionCommand(@NotNull RepoHandle repo, @NotNull NodeId target) {
		super(repo);
		this.target = target;
	}

	@Override
	protected void execute(@NotNull RequestInfo repoLog, @NotNull RepoSession session,
                           @NotNull ReviewResult status, @NotNull ChangeSet2 changeSet2,
                           @NotNull ProgressCallback monitor,
                           @NotNull CancelFlag interrupter) {
		session.createStripCommand().strip(target, status.getOptions());
	}

	/**
	 * Node to strip, fixed at construction.
	 */
	private final NodeId target;

}
