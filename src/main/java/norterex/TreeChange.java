package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a repository tree that was added, removed or modified.
 */
public final class TreeChange {

    private final TreeNode node;
    private final boolean modified;

    public TreeChange(@NotNull TreeNode node, boolean modified) {
        this.node = node;
        this.modified = modified;
    }

    @NotNull
    public TreeNode getNode() {
        return node;
    }

    /** Whether the node's content changed (else it came or went). */
    public boolean isModified() {
        return modified;
    }
}
