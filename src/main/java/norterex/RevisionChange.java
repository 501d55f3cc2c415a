/*
 * Abstract base for a change tied to a bookmark name; each subclass answers isLocal and isRemote.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class RevisionChange {
    private final BookmarkName name;

    public abstract boolean isLocal();

    public abstract boolean isRemote();

    protected RevisionChange(@NotNull BookmarkName name) {
        this.name = name;
    }

    public BookmarkName getName() {
        return this.name;
    }
}
