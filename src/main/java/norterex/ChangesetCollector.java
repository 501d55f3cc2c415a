/*
 * Log callback that turns each changeset it receives into a ChangesetInfo2 and appends it to a
 * list owned by the caller, which walkChangelog later reverses and visits.
 */
package norterex;

import java.util.List;

import org.tmatesoft.hg.core.HgCallbackTargetException;
import org.tmatesoft.hg.core.HgChangeset;
import org.tmatesoft.hg.core.HgChangesetHandler;

class ChangesetCollector implements HgChangesetHandler {

    final List changesets;

    final FilePath filePath;

    final HgLogWalker walker;

    ChangesetCollector(HgLogWalker walker, List changesets, FilePath filePath) {
        this.walker = walker;
        this.changesets = changesets;
        this.filePath = filePath;
    }

    public void cset (HgChangeset changeset)
      throws HgCallbackTargetException
    {
        try {
            // The path argument is always the root; the third flag is true only when the walk
            // targets a non-root path.
            changesets.add (ChangesetInfo2.fromChangeset (
            FilePath.ROOT, changeset, !filePath.isRoot(), true));
        }
        catch (HgRepositoryException e) {
            // Repository failures are wrapped in the callback's exception type, which
            // walkChangelog catches and wraps again as HgRepositoryException.
            throw new HgCallbackTargetException (e);
        }
    }
}
