package norterex;

/**
 * How an action shows in menus and tool bars.
 */
enum ActionStyle {
    /**
     * Reordering the constants changes their ordinal values.
     */
    PUSH, TOGGLE
}
