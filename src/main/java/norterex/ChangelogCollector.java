/*
 * Receives changesets from a changelog walk and captures the one whose revision is still pending,
 * writing it into the caller's one-slot result array.
 */
package norterex;

import java.util.Set;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgChangelog;

final class ChangelogCollector
implements HgChangelog.Inspector {
    final Set pending;
    final ChangesetInfo[] result;

    ChangelogCollector(Set pending, ChangesetInfo[] result) {
        this.pending = pending;
        this.result = result;
    }

    public void next(int revisionIndex, Nodeid nodeid, HgChangelog.RawChangeset rawChangeset) {
        // Removing the id both tests membership and ensures each pending revision is captured only
        // once.
        if (!this.pending.remove(NodeIdConverter.toRevisionId(nodeid))) {
            return;
        }
        this.result[0] = new ChangesetInfo(revisionIndex, NodeIdConverter.toRevisionId(nodeid), rawChangeset.date(), rawChangeset.comment(), new BookmarkName(rawChangeset.branch()), rawChangeset.user());
    }
}
