package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The details loaded for a tree node: the entry it shows.
 */
public interface NodeDetails {
    @NotNull
    TreeEntry getItem();
}
