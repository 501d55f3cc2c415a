package norterex;

/**
 * A row of a {@link ListView}: rows are told apart across reloads by their key.
 */
public interface ListNode {

    NodeKey getKey();
}
