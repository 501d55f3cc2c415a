/*
 * Log callback for HgLogCommand that records each copy or rename of the followed file as a
 * HistoryEntry in a list owned by the caller. Tree elements are ignored. Copy notifications reach
 * copy because getAdapter exposes this object as HgFileRenameHandlerMixin, and entries are
 * appended in callback order.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgCallbackTargetException;
import org.tmatesoft.hg.core.HgChangesetTreeHandler;
import org.tmatesoft.hg.core.HgFileRenameHandlerMixin;
import org.tmatesoft.hg.core.HgFileRevision;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgDataFile;
import org.tmatesoft.hg.util.Adaptable;

class RenameTracker implements HgChangesetTreeHandler, HgFileRenameHandlerMixin, Adaptable {
    @NotNull
    private final List entries;
	@NotNull
    private final MercurialRepository repository;

    RenameTracker(List entries, MercurialRepository repository) {
        this.entries = entries;
        this.repository = repository;
    }

	public void treeElement(HgChangesetTreeHandler.TreeElement change) {
    }

	public Object getAdapter(Class adapter) {
        // Returns itself only for the rename mixin; any other adapter request gets null.
        return adapter == HgFileRenameHandlerMixin.class ? this : null;
    }

	public void copy(HgFileRevision start, HgFileRevision end) throws HgCallbackTargetException {
        // On the first copy, the source path is recorded as valid from revision 0, so the list
        // always begins with an entry at 0.
        if (this.entries.isEmpty()) {
            final FilePath path = MercurialRepository.fromPath(start.getPath());
            this.entries.add(new HistoryEntry(0, path));
        }

        try {
            final FilePath path = MercurialRepository.fromPath(end.getPath());
            final HgDataFile file = this.repository.getRepository().getFileNode(MercurialRepository.toPath(path, false));
            // The new path's file revision is mapped to its changeset and then to a changelog
            // index, which becomes the start of the new path.
            final Nodeid nid = file.getChangesetRevision(end.getRevision());
            final int rev = this.repository.getRepository().getChangelog().getRevisionIndex(nid);
            this.entries.add(new HistoryEntry(rev, path));
        } catch (RepositoryException e) {
            // Repository failures are wrapped so they can pass through the log callback;
            // FileHistory.of catches them and wraps them again.
            throw new HgCallbackTargetException(e);
        }
    }
}
