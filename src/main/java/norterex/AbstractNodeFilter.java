package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Picks the nodes of a tree, from its root, that it accepts.
 */
public abstract class AbstractNodeFilter {

    protected final TreeNode root;

    protected AbstractNodeFilter(@NotNull TreeNode root) {
        this.root = root;
    }

    protected abstract boolean accept(@NotNull TreeNode node);

    protected abstract boolean accept(Object node);
}
