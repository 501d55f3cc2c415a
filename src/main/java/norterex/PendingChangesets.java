/*
 * Holds changesets of a path-restricted walk until a dependency tracker resolves them. process
 * stores each changeset under its node and tells the progress visitor whether it touches the path.
 * It then adds the node with its parents to a DependencyWalker over a tracker seeded with the
 * start node. Resolved nodes reach the filter through PendingCallback.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class PendingChangesets {

    /**
     * Maps each node to its PendingEntry; PendingCallback removes entries as they resolve.
     */
    final Map pending;

    private final FilePath file;

    private final NodeId node;

    private Walker pendingFlush;
    private DependencyTracker pendingResult; // shall be set initially once

    public PendingChangesets (@NotNull FilePath file, @NotNull NodeId node)
    {
        AssertUtil.isTrue (!file.isRoot());
        this.pending = new HashMap();
        this.file = file;
        this.node = node;
    }

    public boolean process (@NotNull ChangesetInfo2 info, @NotNull ChangesetFilter visitor,
            ChangesetVisitor progressVisitor) throws HgRepositoryException
    {
        try {
            final NodeId node2 = info.getRevision();
            // Stored before the node is added below, because PendingCallback expects the entry to
            // be present when it resolves the node.
            entryFor (node2).changeset = info;

            final boolean touchesFile = touchesFile(info, file);
            if (progressVisitor != null) {
                progressVisitor.visit (info, touchesFile);
            }

            // The tracker and walker are built on the first call and reused for every later call.
            if (pendingFlush == null) {
                pendingResult = new DependencyTracker (new PendingCallback (PendingChangesets.this, visitor),
                        Collections.singleton (node));
                pendingFlush = new DependencyWalker (pendingResult);
            }

            final List parentList = info.getParents();
            final NodeId parents[] = (NodeId[]) parentList.toArray (new NodeId[parentList.size()]);
            pendingFlush.addNode (node2, touchesFile, parents);

            // Once the tracker reports done, false stops the walk.
            return !pendingResult.isDone();
        }
        catch (RepositoryError ex) {
            // the visitor has stopped
            return false;
        }
    }

    private boolean touchesFile (ChangesetInfo2 info, FilePath pattern)
    {
        // Returns true as soon as any affected file falls within the path; an empty affected-file
        // list gives false.
        for (final Iterator iter = info.getAffectedFiles().iterator(); iter.hasNext(); ) {
            final FilePath affected = (FilePath) iter.next();
            if (pattern.contains (affected)) {
                return true;
            }
        }
        return false;
    }

    private PendingEntry entryFor (NodeId node)
    {
        PendingEntry entry = (PendingEntry) pending.get (node);
        if (entry == null) {
            entry = new PendingEntry();
            pending.put (node, entry);
        }
        return entry;
    }
}
