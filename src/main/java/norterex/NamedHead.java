package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A bookmark as a key of the branch filter.
 */
public final class NamedHead implements BranchKey {

    @NotNull
    private final Bookmark bookmark;

    public NamedHead(@NotNull Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    @NotNull
    public String getName() {
        return bookmark.getName().getName();
    }

    @Override
    @NotNull
    public String getFullName() {
        return "bookmark:" + getName();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NamedHead && getName().equals(((NamedHead) obj).getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode() ^ 0x5bd1e995;
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
