/*
 * Takes a snapshot of a Mercurial repository's bookmarks through hg4j. fromRepository reads each
 * bookmark that has a revision, picks out the active one by name, and decides whether that active
 * bookmark also applies to the working copy. Callers get a read-only list, and the name getters
 * return null when no bookmark is active or tied to the working copy.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBookmarks;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.util.Pair;

public class BookmarkState {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.bookmark");
    /**
     * Bookmark elements in the order that getAllBookmarks iterated them; bookmarks without a
     * revision are not included.
     */
    private final List bookmarks;
    /**
     * Null unless a listed bookmark's name matched the repository's active bookmark name.
     */
    private final Bookmark active;
    /**
     * Either the very same object as active or null.
     */
    private final Bookmark workingCopy;

    /**
     * Lombok's SneakyThrows lets checked exceptions propagate without a throws clause.
     * HgRuntimeException is mapped through ExceptionWrapper instead.
     */
    @SneakyThrows
    public static BookmarkState fromRepository(HgRepository hgRepo) {
        try {
            HgBookmarks bookmarks = hgRepo.getBookmarks();
            String activeBookmarkName = bookmarks.getActiveBookmarkName();
            Bookmark active = null;
            ArrayList bookmarkList = new ArrayList();
            Iterator bookmarkNames = bookmarks.getAllBookmarks().iterator();

            while(bookmarkNames.hasNext()) {
                String bookmarkName = (String)bookmarkNames.next();
                Nodeid nodeId = bookmarks.getRevision(bookmarkName);
                // Bookmarks whose revision lookup yields null are dropped from the result and only
                // logged at debug level.
                if(nodeId == null) {
                    LOG.debug("Ignoring bookmark \'" + bookmarkName + "\' without revision.");
                } else {
                    // toRevisionId yields null for hg4j's null node id, so its result goes through
                    // Assert.requireNonNull before a Bookmark is built from it.
                    NodeId revision = Assert.requireNonNull(NodeIdConverter.toRevisionId(nodeId));
                    BookmarkName name = new BookmarkName(bookmarkName);
                    Bookmark bookmark = new Bookmark(name, revision);
                    bookmarkList.add(bookmark);
                    // active is set to the same object that was just added to the list, so
                    // getActive returns an element of getBookmarks.
                    if(Equality.equal(bookmarkName, activeBookmarkName)) {
                        active = bookmark;
                    }
                }
            }

            // the active bookmark only counts for the working copy if it points to its first parent
            Pair workingCopyParents = hgRepo.getWorkingCopyParents();
            // Suppose the active bookmark points at R. If the first working-copy parent is also R,
            // workingCopy is the active bookmark. If the working copy sits on another revision,
            // workingCopy is null while active stays set. A second parent is never consulted.
            Bookmark workingCopy = active != null && Equality.equal(active.getRevision(), NodeIdConverter.toRevisionId((Nodeid)workingCopyParents.first()))?active:null;
            return new BookmarkState(bookmarkList, active, workingCopy);
        } catch (HgRuntimeException e) {
            // wrap returns a RepositoryException to be thrown here, or throws a RuntimeException
            // itself for invalid-state errors.
            throw ExceptionWrapper.wrap(e);
        }
    }

    private BookmarkState(@NotNull List bookmarks, Bookmark active, Bookmark workingCopy) {
        this.bookmarks = bookmarks;
        this.active = active;
        this.workingCopy = workingCopy;
    }

    @NotNull
    public List getBookmarks() {
        // A read-only view over the internal list, not a copy.
        return Collections.unmodifiableList(this.bookmarks);
    }

    public Bookmark getActive() {
        return this.active;
    }

    public BookmarkName getActiveName() {
        return this.active != null?this.active.getName():null;
    }

    public Bookmark getWorkingCopy() {
        return this.workingCopy;
    }

    public BookmarkName getWorkingCopyName() {
        return this.workingCopy != null?this.workingCopy.getName():null;
    }
}
