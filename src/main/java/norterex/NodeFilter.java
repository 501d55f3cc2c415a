/*
 * Base filter that turns the generic accept(Object) into a typed acceptNode call. Directories are
 * rejected up front unless a subclass overrides allowsDirectories to return true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class NodeFilter extends AbstractNodeFilter {
    protected abstract boolean acceptNode(@NotNull TreeNode treenode);

    protected NodeFilter(@NotNull TreeNode root) {
        super(root);
    }

    @Override
    protected final boolean accept(@NotNull TreeNode node) {
        return node.isDirectory() && !this.allowsDirectories()?false:this.acceptNode(node);
    }

    protected boolean allowsDirectories() {
        return false;
    }

    @Override
    protected boolean accept(Object obj) {
        return this.accept((TreeNode)obj);
    }
}
