package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Lays a dialog panel's controls out in rows (on a {@link GridBuilder}): row indexes count a gap between two rows
 * (0, 2, 4...); the rows up to a placed control's are added as it is placed.
 */
public final class Layout {

    private static final int MARGIN = 8;
    private static final int SPACING = 8;

    @NotNull
    private final GridBuilder grid;
    private int rows;
    private int offset;

    private Layout(@NotNull GridBuilder grid) {
        this.grid = grid;
    }

    @NotNull
    public static Layout of(@NotNull Composite panel) {
        return new Layout(GridBuilder.of(panel));
    }

    /** The column takes the panel's width. */
    public void fill() {
        grid.fillColumn();
    }

    /** A margin around the controls. */
    public void margins() {
        grid.margin(MARGIN);
        offset = 1;
    }

    /** Starts the grid with its first row. */
    public void grid() {
        addRows(0);
    }

    /** The gaps between the rows are the dialogs' spacing. */
    public void spacing() {
        grid.spacing(SPACING);
    }

    /** @param item a control, or a field handing out its control (and label) */
    public void place(@NotNull Object item, int row, int column) {
        addRows(row);
        grid.place(item, row + offset, column + offset);
    }

    private void addRows(int row) {
        for (; rows <= row; rows++) {
            if (rows % 2 == 1) {
                grid.gap();
            } else {
                grid.addRow();
            }
        }
    }
}
