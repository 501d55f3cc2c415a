/*
 * Tree callback that fills one history chunk for walkFileHistory. Each tree element at or below
 * maxRevision becomes a ChangesetInfo2 with its real parents, and the lowest revision seen lowers
 * the shared bound revisionBounds[0]. A reported copy stores its source path in pathHolder[0],
 * which makes walkFileHistory run again under that older name.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.tmatesoft.hg.core.HgChangeset;
import org.tmatesoft.hg.core.HgChangesetTreeHandler;
import org.tmatesoft.hg.core.HgFileRevision;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.util.Pair;
import org.tmatesoft.hg.util.Path;

class FileHistoryCollector extends FileRenameTreeHandler {

    final int maxRevision;

    final List entries;

    final int[] revisionBounds;

    final Path[] pathHolder;

    final HgLogWalker owner;

    FileHistoryCollector(HgLogWalker owner, int maxRevision, List entries,
      int[] revisionBounds, Path[] pathHolder) {
        this.owner = owner;
        this.maxRevision = maxRevision;
        this.entries = entries;
        this.revisionBounds = revisionBounds;
        this.pathHolder = pathHolder;
    }

    public void treeElement (HgChangesetTreeHandler.TreeElement entry)
    {
        HgChangeset changeset = entry.changeset();
        int cr = changeset.getRevisionIndex();
        if (cr > maxRevision) {
            return;
        }

        final List parents = new ArrayList();
        Pair parentRevs = entry.parentRevisions();
        // Missing and null parent ids are left out, so a root revision gets an empty parent list
        // and a merge gets two entries.
        if (parentRevs.first() != null && parentRevs.first() != Nodeid.NULL) {
            parents.add (NodeIdConverter.toRevisionId((Nodeid) parentRevs.first()));
        }
        if (parentRevs.second() != null && parentRevs.second() != Nodeid.NULL) {
            parents.add (NodeIdConverter.toRevisionId((Nodeid) parentRevs.second()));
        }

        try {
            Nodeid fileRevNode = entry.fileRevision();
            entries.add (ChangesetInfo2.create (MercurialRepository.fromPath (entry.file().getPath()), changeset,
              true, true, parents, NodeIdConverter.toRevisionId(fileRevNode)));
        }
        catch (HgRepositoryException ex) {
            throw new IllegalKindException (ex);
        }

        // Keeps the bound one below the lowest revision seen, so the next run starts beneath this
        // chunk; with a bound of 120 and elements 95 and 80, it ends at 79.
        revisionBounds[0] = Math.min (revisionBounds[0], cr - 1);
    }

    public void copy (HgFileRevision source, HgFileRevision target)
    {
        pathHolder[0] = source.getPath();
    }
}
