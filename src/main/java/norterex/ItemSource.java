package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the items a tree model shows for a repository (for the branches view: a {@link StatusLists}).
 */
public interface ItemSource {
    @NotNull
    Object loadItems(@NotNull RepoPath root);
}
