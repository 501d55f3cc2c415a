package norterex;

/**
 * What has been loaded for a file node of a {@link TreeNode2}.
 */
public interface NodeInfo {
}
