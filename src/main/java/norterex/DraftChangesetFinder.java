/*
 * Collects the draft and secret changesets reachable from the repository head by walking revision
 * numbers downward under the repository lock. A pending set holds revision ids still to find; each
 * draft or secret match adds its non-null parents to it, while public changesets add nothing, so
 * the walk stops along lines that reach public history. The result is held as a list exposed
 * read-only.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.PhasesHelper;
import org.tmatesoft.hg.repo.HgChangelog;
import org.tmatesoft.hg.repo.HgInternals;
import org.tmatesoft.hg.repo.HgInvalidControlFileException;
import org.tmatesoft.hg.repo.HgParentChildMap;
import org.tmatesoft.hg.repo.HgPhase;
import org.tmatesoft.hg.repo.HgRepository;

public class DraftChangesetFinder {
    private final List changesets;

    public static DraftChangesetFinder findDraftChangesets(MercurialRepository mercurial) {
        try {
            // The lock is taken before the inner try, so unlock in finally runs only once locking
            // has succeeded.
            mercurial.lock();
            try {
                NodeId head = mercurial.requireHead();
                HgRepository repository = mercurial.getRepository();
                HgChangelog changelog = repository.getChangelog();
                HgParentChildMap map = new HgParentChildMap(changelog);
                map.init();
                PhasesHelper helper = new PhasesHelper(HgInternals.getImplementationRepo(repository), map);
                List drafts = new ArrayList();
                Set visited = new HashSet();
                int headIndex = mercurial.getRevisionIndex(head);
                ChangesetInfo headInfo = mercurial.getChangesetInfo(headIndex);
                Set pending = new HashSet();
                pending.add(headInfo.getRevision());
                // Stops when pending empties or revision 0 is passed; e.g. draft head 5 with
                // public parent 4 gives drafts [5], then index 4 is matched, skipped, pending
                // empties and the loop ends.
                for (int revisionNumber = headIndex; revisionNumber >= 0 && !pending.isEmpty(); revisionNumber--) {
                    ChangesetInfo[] found = new ChangesetInfo[1];
                    // Reads a single revision; found[0] stays null unless its id was pending.
                    changelog.range(revisionNumber, revisionNumber, new ChangelogCollector(pending, found));
                    ChangesetInfo info = found[0];
                    if (info == null) continue;
                    // A revision seen before ends the whole walk, not only this step.
                    if (!visited.add(info.getRevision())) break;
                    HgPhase phase = helper.getPhase(revisionNumber, null);
                    if (phase != HgPhase.Secret && phase != HgPhase.Draft) continue;
                    drafts.add(info);
                    Nodeid nodeid = NodeIdConverter.toNodeId(info.getRevision());
                    Nodeid firstParent = map.firstParent(nodeid);
                    if (firstParent != null && !Nodeid.NULL.equals(firstParent)) {
                        pending.add(NodeIdConverter.toRevisionId(firstParent));
                    }
                    Nodeid secondParent = map.secondParent(nodeid);
                    if (secondParent == null || Nodeid.NULL.equals(secondParent)) continue;
                    pending.add(NodeIdConverter.toRevisionId(secondParent));
                }
                return new DraftChangesetFinder(drafts);
            } catch (HgInvalidControlFileException e) {
                throw new RepositoryException(e);
            } finally {
                mercurial.unlock();
            }
        } catch (Throwable undeclared) {
            // Rethrows any throwable unchecked through the generic cast, so checked exceptions
            // leave without being declared or wrapped.
            throw rethrow(undeclared);
        }
    }

    public DraftChangesetFinder(List changesets) {
        this.changesets = changesets;
    }

    public List getChangesets() {
        return Collections.unmodifiableList(this.changesets);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
