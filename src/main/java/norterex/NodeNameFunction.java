/*
 * A key function that maps a TreeNode2 to its file node's name, so the node needs a non-null
 * fileNode. The Object overload casts and delegates.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NodeNameFunction implements KeyFunction {
    public String apply(@NotNull final TreeNode2 node) {
        return node.fileNode.getName();
    }

    @Override
    public Object apply(final Object o) {
        return (this.apply((TreeNode2) o));
    }
}
