package norterex;

/**
 * The order of the sections of a branches view: theirs come after the branches and tags.
 */
final class Sections {

    /** The order of the last built-in group (tags); sections count on from it. */
    static final int BASE_ORDER = 2;

    private Sections() {
    }
}
