package norterex;

/**
 * The state of a block of lines in the compare panes: not compared yet, the same on both sides, or changed.
 */
public enum ChangeState {
    INITIAL,
    UNCHANGED,
    CHANGED;

    public boolean isChange() {
        return this == CHANGED;
    }
}
