/*
 * Rebase-to-HEAD action on a history node, registered on it by the constructor. It is offered only
 * for an existing, unpublished commit record and is disabled when the node's permissions disallow
 * it. When performed, it hands the selected revisions and a RebaseConfirmRunnable to
 * RepoNodeOperation.run.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class RebaseToHeadAction extends HistoryNodeAction
{
	final RevisionSource target;
	final RepoAccess access;

	public RebaseToHeadAction(@NotNull HistoryNode node, @NotNull RevisionSource target, @NotNull RepoAccess access)
	{
		super(node);
		this.target = target;
		this.access = access;
		node.register(this);
	}

	protected boolean acceptNode(@NotNull HistoryNode node)
	{
		CommitRecord rec = node.getCommitRecord(false);

		return rec != null && !rec.isPublished();
	}

	protected void performAction(@NotNull HistoryNode node)
	{
		HgRevisionLog log = node.getLog();
		RepoNodeOperation.run(log, Collections.singleton(RevisionFilter.SELECTED), ProgressFactory.create(), target, new RebaseConfirmRunnable(this, log, node));
	}

	protected boolean canExecute(@NotNull HistoryNode node)
	{
		if (!node.getPermissions().isAllowed())
			return false;

		return super.canExecute(node);
	}
}
