package norterex;

/**
 * How revealing a commit changes the list's selection: add its row to the selected rows, or select only it.
 */
public enum ExtendMode {
    EXTEND,
    SET
}
