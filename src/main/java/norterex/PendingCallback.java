/*
 * Dependency callback that hands a resolved node to the filter. It removes the node's stored
 * changeset from PendingChangesets and passes the filter a copy with the resolved parent list.
 */
package norterex;

import java.util.List;

class PendingCallback implements DependencyCallback<NodeId> {

    final ChangesetFilter visitor;

    final PendingChangesets owner;

    PendingCallback(PendingChangesets owner, ChangesetFilter visitor) {
        this.owner = owner;
        this.visitor = visitor;
    }

    @Override
    public void nodeResolved (NodeId node, List parents)
      throws HgRepositoryException
    {
        // The entry must already be in the map, because PendingChangesets.process stores it before
        // adding the node.
        final PendingEntry entry = (PendingEntry) AssertUtil.notNull (owner.pending.remove (node));
        final ChangesetInfo2 src = entry.changeset;
        // A rejection is signalled by throwing RepositoryError, which PendingChangesets.process
        // turns into false.
        if (!visitor.matches (new ChangesetInfo2 (
          src.getPath(), node, src.getRevisionIndex(),
          src.getBranch(), src.getDate(), src.getFirstParent(), src.getSecondParent(),
          parents, src.getComment(), src.getUser(),
          src.getAffectedFiles(), node, src.getPhase()))) {
            // visitor has stopped
            throw new RepositoryError ();
        }
    }
}
