/*
 * Immutable pairing of a bookmark name with the revision it points to. BookmarkState builds one of
 * these for each bookmark it reads from a repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class Bookmark {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.bookmark");
    private final BookmarkName name;
    private final NodeId revision;

    public Bookmark(@NotNull BookmarkName name, @NotNull NodeId revision) {
        super();
        this.name = name;
        this.revision = revision;
    }

    @NotNull
    public BookmarkName getName() {
        return this.name;
    }

    @NotNull
    public NodeId getRevision() {
        return this.revision;
    }
}
