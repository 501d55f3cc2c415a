package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Entries chosen for an operation: files ({@link FilePath}s) chosen in a {@link FileTable} or a project window, or the
 * branches of a repository with the current one ({@link Selections#of(List, BookmarkName)}).
 */
public final class FileSelection {

    @NotNull
    private final List files;
    @Nullable
    private final Object current;

    public FileSelection(@NotNull List files, @Nullable Object current) {
        this.files = files;
        this.current = current;
    }

    @NotNull
    public List getFiles() {
        return files;
    }

    public int getCount() {
        return files.size();
    }

    /** The current entry (the working copy's branch), null if none. */
    @Nullable
    public Object getCurrent() {
        return current;
    }
}
