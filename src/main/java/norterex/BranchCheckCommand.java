/*
 * Command that loads the repository's refs, works out whether the given name is flagged as a local
 * tag, and then deletes the tag using that flag and the status options.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the check for the given branch, passing whether it is a local tag.
 */
final class BranchCheckCommand extends AbstractCommand {

	public BranchCheckCommand(@NotNull RepoHandle repo, @NotNull BookmarkName branch) {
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
		final List<PriorityOption> priorities = new ArrayList<>();
		// Only the priority list is read afterwards; the first list passed to loadRefs is
		// discarded.
		session.createRefLoader().loadRefs(new ArrayList<>(), priorities);

		session.createTagCommand().deleteTag(branch, isBranchFlagged(branch, priorities), status.getOptions());
	}

	private final BookmarkName branch;

	/* Private */

	private static boolean isBranchFlagged(BookmarkName branch, List<PriorityOption> priorities) {
		for (PriorityOption priority : priorities) {
			if (branch.equals(priority.getName())) {
				return priority.isLocalTag();
			}
		}
		return false;
	}

}
