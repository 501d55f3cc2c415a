package norterex;

/**
 * Something the log's lists and filters are keyed by: a commit graph node or a loaded commit cache
 * (the "head" a branch filter is resolved against). Keys compare by identity unless a class says otherwise.
 */
public interface NodeKey {
}
