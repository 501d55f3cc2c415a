package norterex;

/**
 * What can be done with the shelves of a repository ({@link Shelf#getCapabilities()}).
 */
public enum ShelfFeature {
    /** A shelf can be applied, or an interrupted unshelve be continued or aborted. */
    UNSHELVE
}
