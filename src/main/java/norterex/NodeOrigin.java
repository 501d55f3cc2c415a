package norterex;

/**
 * Where a changes node comes from.
 */
public interface NodeOrigin {
}
