/*
 * Last step of RefLoadTask on the result sink: pushes each node's collected refs to the log model
 * with the flag true, then refreshes the view once.
 */
package norterex;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

class TagResultApplier implements OperationResult {
    final CommentList tagMap;
	final RefLoadTask owner;

	TagResultApplier(RefLoadTask owner, CommentList tagMap) {
        this.owner = owner;
        this.tagMap = tagMap;
    }

	@Override
    public void apply(@NotNull ProgressMonitor reference) {
        GraphNode node;
		// The update clause runs setRefs after next() has assigned node, so each key is applied
		// once.
		for (Iterator it = this.tagMap.keySet().iterator(); it.hasNext(); this.owner.cache.setRefs(node, this.tagMap.get(node), true)) {
            node = (GraphNode) it.next();
        }
		this.owner.progressMonitor.refresh();
    }
}
