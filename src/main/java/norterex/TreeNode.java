package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a repository tree: a file or a directory.
 */
public abstract class TreeNode {

    public abstract boolean isDirectory();

    /** The key of the node's path, as {@link FilePath#getPathKey()} gives it. */
    @NotNull
    public abstract String getPathKey();
}
