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
