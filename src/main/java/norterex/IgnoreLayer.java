package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One layer of a chain of ignore files: the rules of one file, for the paths below its prefix (the directory it
 * stands in), over the layers of the directories above and the repository-wide files.
 */
abstract class IgnoreLayer {

    @Nullable
    private final FilePath prefix;
    @Nullable
    private final IgnoreLayer parent;
    private final Map<FilePath, IgnoreLayer> children = new HashMap<>();

    protected IgnoreLayer(@Nullable FilePath prefix, @Nullable IgnoreLayer parent) {
        this.prefix = prefix;
        this.parent = parent;
    }

    /** The directory whose paths this layer's rules match; null for the repository-wide files (the root). */
    @Nullable
    public FilePath getPrefix() {
        return prefix;
    }

    @Nullable
    public IgnoreLayer getParent() {
        return parent;
    }

    /** The layer of the ignore file in directory {@code prefix} over {@code parent}; null if it has none. */
    @Nullable
    protected abstract IgnoreLayer loadChild(@NotNull FilePath prefix, @NotNull IgnoreLayer parent) throws IOException;

    /**
     * The chain in force in directory {@code path}, a directory below this layer's: this chain with the directory's
     * own ignore file on top, or this chain if it has none. Kept until {@link #unloadChild}.
     *
     * @throws RepositoryException if the file can't be read
     */
    @NotNull
    public IgnoreLayer loadChild(@NotNull FilePath path) {
        IgnoreLayer child = children.get(path);
        if (child == null) {
            try {
                child = loadChild(path, this);
            } catch (IOException e) {
                throw new RepositoryException(e);
            }
            if (child == null) {
                child = this;
            }
            children.put(path, child);
        }
        return child;
    }

    /** Forgets the chain loaded for directory {@code path}, by this layer and the ones under it. */
    public void unloadChild(@NotNull FilePath path) {
        for (IgnoreLayer layer = this; layer != null; layer = layer.parent) {
            layer.children.remove(path);
        }
    }
}
