/*
 * Child finder for the directory log: a cache with a current ref gets the keys of the nodes the
 * selector picks for it, and any other cache gets an empty collection.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;

class HistoryEntriesProvider extends AbstractChildFinder
{
	final NodeSelector selector;
	final FileHistoryCommand command;

	HistoryEntriesProvider(FileHistoryCommand command, NodeSelector selector)
	{
		this.command = command;
		this.selector = selector;
	}

	public Collection childrenOf(Object parentCache)
	{
		return ((CommitCache)parentCache).getCurrentRef() != null ? GraphNode2.keysOf(this.selector.selectFor((NodeKey)parentCache)) : Collections.emptyList();
	}
}
