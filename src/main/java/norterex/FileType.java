package norterex;

/**
 * What stands at a path in the working tree.
 */
public enum FileType {
    FILE,
    SYMLINK,
    DIR
}
