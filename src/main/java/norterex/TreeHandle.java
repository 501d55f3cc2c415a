package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The ref a repository keeps its review records on; {@link #snapshot} reads them ({@link Tree}).
 */
public final class TreeHandle {

    /** The repository's own records. */
    public static final TreeHandle LOCAL = new TreeHandle("refs/norterex/review");

    @NotNull
    private final String ref;

    private TreeHandle(@NotNull String ref) {
        this.ref = ref;
    }

    @NotNull
    public String getRef() {
        return ref;
    }

    /** The records in the repository {@code context} is on (opened for the tree; closing the tree closes it). */
    @NotNull
    public Tree snapshot(@NotNull ActionContext context) {
        return Tree.read(new ReviewSnapshot(context.getFile()).getContext(), true, ref);
    }

    /** The records in the opened repository {@code context} (closing the tree leaves it open). */
    @NotNull
    public Tree snapshot(@NotNull RepositoryContext context) {
        return Tree.read(context, false, ref);
    }
}
