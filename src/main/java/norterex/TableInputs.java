package norterex;

/**
 * How a {@link FileTable} takes its input.
 */
public enum TableInputs {
    /** Every file is checked at first. */
    DEFAULT(true);

    final boolean checked;

    TableInputs(boolean checked) {
        this.checked = checked;
    }
}
