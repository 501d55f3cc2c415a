package norterex;

/**
 * Something that happened to a node of a repository tree.
 */
public interface TreeEvent {
}
