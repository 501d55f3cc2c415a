package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the nodes a {@link ViewPlugin} adds to the branches tree.
 */
public interface NodeVisitor {

    /** A node at the tree's top. */
    void addNode(@NotNull TreeElement node);

    /** An entry of a node added before. */
    void addChild(@NotNull TreeElement node, @NotNull TreeElement child);
}
