/*
 * History-node action that accepts every node and, when performed, only asks its reloader to
 * reload; the constructor registers it on the node.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CommitReloadAction extends HistoryNodeAction
{
	private final CommitReloader reloader;

	CommitReloadAction(@NotNull HistoryNode node, @NotNull CommitReloader reloader)
	{
		super(node);
		this.reloader = reloader;
		node.register(this);
	}

	protected boolean acceptNode(@NotNull HistoryNode node)
	{
		return true;
	}

	protected void performAction(@NotNull HistoryNode node)
	{
		this.reloader.reload();
	}
}
