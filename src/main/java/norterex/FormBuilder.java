package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Lays the labelled fields of a dialog form out (on a {@link GridBuilder}): label, gap and field columns.
 */
public final class FormBuilder {

    @NotNull
    private final Composite panel;
    @NotNull
    private final GridBuilder grid;

    private FormBuilder(@NotNull Composite panel) {
        this.panel = panel;
        grid = GridBuilder.of(panel);
    }

    @NotNull
    public static FormBuilder forComposite(@NotNull Composite panel) {
        return new FormBuilder(panel);
    }

    @NotNull
    public static FormBuilder create(@NotNull Composite panel) {
        return new FormBuilder(panel);
    }

    /** Starts a form of options: an indent column (an option spans it) and the column of their hints and fields. */
    public void begin() {
        grid.begin();
        grid.addColumn(INDENT, new ColumnSpec());
        grid.fillColumn();
    }

    /** The width of the indent column: a radio button's mark. */
    private static final int INDENT = 20;

    public void beginSection() {
        grid.beginSection();
    }

    public void endSection() {
        grid.endSection();
    }

    /** The index of the current row. */
    public int currentColumn() {
        return grid.cell();
    }

    /** The next {@link #currentColumn()} is a new row. */
    public void nextRow() {
        grid.newLine();
    }

    public void add(@NotNull Object item, int row, int column) {
        grid.add(item, row, column);
    }

    public void add(@NotNull Object item, int row, int column, boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal,
                    boolean grabVertical) {
        grid.place(item, row, column, fillHorizontal, fillVertical, grabHorizontal, grabVertical);
    }

    public void add(@NotNull Object item, int row, int column, int rowSpan, int columnSpan, boolean fillHorizontal, boolean fillVertical,
                    boolean grabHorizontal, boolean grabVertical) {
        grid.add(item, row, column, rowSpan, columnSpan, fillHorizontal, fillVertical, grabHorizontal, grabVertical);
    }

    /** The label column and the gap after it. */
    public void useDefaults() {
        grid.column();
        grid.addColumnGap();
    }

    /** The field column, taking the panel's width. */
    public void fillWidth() {
        grid.fillColumn();
    }

    /** The row of the fields, taking the panel's height. */
    public void fillHeight() {
        grid.fillRow();
    }

    /** Lays the panel out again. */
    public void pack() {
        panel.layout(true);
    }

    /** Places a field: its label at the column, the field two columns on. */
    public void place(@NotNull FormField field, int row, int column) {
        grid.place(field, row, column);
    }
}
