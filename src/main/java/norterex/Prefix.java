package norterex;

/**
 * What a labelled rendering of an entry ({@link SummaryRenderer}) follows where it is shown: the branches tree
 * shows its entries on their own.
 */
public enum Prefix {
    NONE
}
