package norterex;

/**
 * The value a {@link SiblingNode} shows (its toString is the node's text).
 */
public interface NodeValue {
}
