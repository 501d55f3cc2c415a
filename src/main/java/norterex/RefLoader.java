/*
 * Collects branch and tag refs into caller-supplied lists, which are appended to and never
 * cleared. Both passes run under the repository lock and share one HgRevisionMap, which turns node
 * ids into changelog indexes.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBranches;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRevisionMap;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.repo.HgTags;

/** Loads the branches and active tags of the repository together with their revision indexes. */
public class RefLoader extends RepoCommand {
    private static final Logger2 LOGGER = LoggerFactory.getLogger("norterex.hg.core");

    public RefLoader(MercurialRepository repo) {
        super(repo);
    }

    @SneakyThrows
    public void loadRefs(List branches, List tags) {
        MercurialRepository hg = this.getRepo();
        hg.lock();

        try {
            HgRepository repository = hg.getRepository();
            // Built once and reused for every branch head and tag lookup.
            HgRevisionMap map = (new HgRevisionMap(repository.getChangelog())).init();
            Iterator branchIterator = MercurialRepository.getBranches(repository).getAllBranches().iterator();

            int revision;
            while (branchIterator.hasNext()) {
                HgBranches.BranchInfo newest = (HgBranches.BranchInfo) branchIterator.next();
                // a branch is represented by its highest head revision
                revision = -1;
                Iterator headIterator = newest.getHeads().iterator();

                while (headIterator.hasNext()) {
                    Nodeid head = (Nodeid) headIterator.next();
                    revision = Math.max(revision, map.revisionIndex(head));
                }

                // Records the branch name, its closed state and the highest head index found.
                branches.add(new MergeRevisionChange(new BookmarkName(newest.getName()), newest.isClosed(), revision));
            }

            Map activeTags = repository.getTags().getActiveTags();
            Iterator tagName = activeTags.keySet().iterator();

            while (tagName.hasNext()) {
                String name = (String) tagName.next();
                HgTags.TagInfo tagInfo = (HgTags.TagInfo) activeTags.get(name);
                Nodeid nodeid = tagInfo.revision();
                // Tags pointing to no revision or to the null node are skipped silently.
                if (nodeid != null && !nodeid.isNull()) {
                    revision = map.revisionIndex(nodeid);
                    // MIN_VALUE is the map's answer for an unknown node id, so such a tag is
                    // logged at debug level and left out.
                    if (revision == Integer.MIN_VALUE) {
                        LOGGER.debug("Can\'t find revision for tag " + tagInfo.name() + " which refers to commit " + nodeid);
                    } else {
                        // Records the tag name, whether it is local, and its changeset index.
                        tags.add(new PriorityOption(new BookmarkName(name), tagInfo.isLocal(), revision));
                    }
                }
            }
        } catch (HgRuntimeException ex) {
            // Runtime hg4j errors are wrapped, and unlock still runs in finally.
            throw ExceptionWrapper.wrap(ex);
        } finally {
            hg.unlock();
        }

    }
}
