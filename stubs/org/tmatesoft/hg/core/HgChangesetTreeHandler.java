// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

import org.tmatesoft.hg.repo.HgDataFile;
import org.tmatesoft.hg.util.Pair;

/** Walks a file's history revision by revision, with the changesets of its parent revisions. */
public interface HgChangesetTreeHandler {
    void treeElement(TreeElement entry) throws HgCallbackTargetException;

    interface TreeElement {
        /** Revision of the file. */
        Nodeid fileRevision();

        /** The file (under the path it had at this revision). */
        HgDataFile file();

        /** Changeset that introduced this file revision. */
        HgChangeset changeset();

        /** Changesets of the parent file revisions; null where there is none. */
        Pair<HgChangeset, HgChangeset> parents();

        /** Ids of the changesets of the parent file revisions; {@link Nodeid#NULL} where there is none. */
        Pair<Nodeid, Nodeid> parentRevisions();
    }
}
