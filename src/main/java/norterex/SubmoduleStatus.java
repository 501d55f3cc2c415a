package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A submodule (or a nested repository) as a status scan found it.
 */
public final class SubmoduleStatus {

    @NotNull
    private final FilePath target;
    @NotNull
    private final FilePath path;
    @Nullable
    private final StatusEntry indexEntry;
    @NotNull
    private final SubmoduleState state;

    /**
     * @param target     the path as the index spells it
     * @param path       the path as the working tree spells it
     * @param indexEntry its gitlink entry in the index; null if none
     */
    public SubmoduleStatus(@NotNull FilePath target, @NotNull FilePath path, @Nullable StatusEntry indexEntry, @NotNull SubmoduleState state) {
        this.target = target;
        this.path = path;
        this.indexEntry = indexEntry;
        this.state = state;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }

    @NotNull
    public SubmoduleState getState() {
        return state;
    }

    @Override
    public String toString() {
        return path + (target.equals(path) ? "" : "(" + target + ")") + " " + state + (indexEntry != null ? " [" + indexEntry + "]" : "");
    }
}
