/*
 * Push action on a repository node, registered on that node by the constructor. It is offered when
 * the node's state has a branch or its push selection has at least one remote. Performing it
 * starts a PushHandler that carries this action's source, target and texts into the push dialogs.
 */
package norterex;

import com.miratra.common.gui.TextResources;
import org.jetbrains.annotations.NotNull;

public final class PushAction2 extends RepoNodeOperation
{
	final PushSource source;
	final RevisionSource target;
	final TextResources texts;

	public PushAction2(@NotNull PushSource source, @NotNull RepoNode repoNode, @NotNull RevisionSource target, @NotNull TextResources texts)
	{
		super(repoNode, target);
		this.source = source;
		this.target = target;
		this.texts = texts;
		repoNode.register(this);
	}

	protected boolean acceptNode(@NotNull RepoNode node)
	{
		BranchItem branch = node.getState().getBranch();
		if (branch != null)
			return true;

		PushSelection selection = node.getPushSelection();
		return selection != null && selection.getRemoteConfig().getRemotes().size() >= 1;
	}

	protected boolean canExecute(@NotNull RepoNode node)
	{
		PushState state = node.getState();
		return !state.isIdle() || state.isStale();
	}

	protected void performAction(@NotNull RepoNode node)
	{
		PushState state = node.getState();
		new PushHandler(this, node, this.target, this.source, this, state).start();
	}
}
