package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A working-tree directory as a status scan found it.
 */
public final class DirectoryStatus {

    @NotNull
    private final FilePath target;
    @NotNull
    private final FilePath path;
    @NotNull
    private final DirectoryKind kind;
    @NotNull
    private final EntryState state;

    /**
     * @param target the path as the index spells it
     * @param path   the path as the working tree spells it
     * @param state  the state of its index entry
     */
    public DirectoryStatus(@NotNull FilePath target, @NotNull FilePath path, @NotNull DirectoryKind kind, @NotNull EntryState state) {
        this.target = target;
        this.path = path;
        this.kind = kind;
        this.state = state;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }

    @NotNull
    public DirectoryKind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return path + (target.equals(path) ? "" : "(" + target + ")") + " " + kind + " " + state;
    }
}
