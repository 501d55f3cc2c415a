package norterex;

/**
 * How the items of a group are ordered.
 */
enum GroupSort {
    BY_NAME, AS_IS
}
