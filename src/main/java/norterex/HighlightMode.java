package norterex;

/**
 * How a side of a comparison is highlighted beyond its changes.
 */
public enum HighlightMode {
    NONE
}
