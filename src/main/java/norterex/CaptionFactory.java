package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the revision dialogs show for a revision: the node it stands for (its caption, the commits of its branch).
 */
public final class CaptionFactory {

    private CaptionFactory() {
    }

    @NotNull
    public static RevisionNode create(@NotNull RevisionInfo info) {
        if (!(info instanceof RevisionNode)) {
            throw new IllegalArgumentException("not a revision of a repository tree: " + info);
        }
        return (RevisionNode) info;
    }
}
