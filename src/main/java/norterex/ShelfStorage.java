package norterex;

/**
 * Where the shelf being worked on is held ({@link Shelf#getStorage()}).
 */
public enum ShelfStorage {
    /** In the repository's unshelve state (.hg/shelvedstate): an unshelve was interrupted by conflicts. */
    INTERNAL,
    /** In the shelf files (.hg/shelved, .hg/shelves): nothing is being unshelved. */
    FILES
}
