package norterex;

/**
 * An action run on the nodes of a repository tree.
 */
public interface TreeAction {
}
