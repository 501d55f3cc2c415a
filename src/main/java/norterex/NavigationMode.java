package norterex;

/**
 * Where a preview goes in a file's changes once it has loaded them.
 */
public enum NavigationMode {
    TO_FIRST_CHANGE, TO_LAST_CHANGE
}
