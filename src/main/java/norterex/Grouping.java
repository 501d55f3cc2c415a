package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Puts a tree view's items into groups.
 */
public interface Grouping {

    /**
     * The lists come in untyped; the result is never null.
     */
    @NotNull
    GroupedItems buildItems(Object lists);

    boolean isBranchesGroupKey(GroupNode node);

    boolean isBranchesGroup(GroupNode node);

    List childrenOf(@NotNull TreeItem item);

    List childrenOf(GroupNode node);
}
