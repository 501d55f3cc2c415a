package norterex;

/**
 * A node of the branches tree of a Git repository ({@link TreeModel}): a group, a branch, an entry of a plug-in.
 */
public interface TreeElement {
}
