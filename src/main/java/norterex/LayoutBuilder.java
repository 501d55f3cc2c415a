package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out a dialog's form: one column, each field's label above it, in the order the fields were created.
 */
final class LayoutBuilder {

    @NotNull
    private final Composite panel;

    private LayoutBuilder(@NotNull Composite panel) {
        this.panel = panel;
    }

    @NotNull
    static LayoutBuilder create(@NotNull Composite panel) {
        return new LayoutBuilder(panel);
    }

    /** Gives the panel its layout. */
    void begin() {
        GridLayout layout = new GridLayout(columns(), false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
    }

    /** Starts the form over: the grid has no state besides its controls, so nothing is kept. */
    void reset() {
        panel.layout(true);
    }

    /** Rows are the grid's: a field fills its row. */
    void startRow() {
    }

    void endRow() {
    }

    /** The columns a field spans. */
    int columns() {
        return 1;
    }

    /** The columns a label spans. */
    int labelColumns() {
        return 1;
    }

    /**
     * @param lines      the text lines the control shows at least ({@code minLines}) and asks for ({@code lines})
     * @param grabWidth  whether the control takes the width left over
     * @param grabHeight whether the control takes the height left over
     */
    void addField(@NotNull Control control, int columns, int indent, int minLines, int lines, boolean grabWidth, boolean grabHeight, boolean fillWidth,
                  boolean fillHeight) {
        GridData data = control.getLayoutData() instanceof GridData ? (GridData) control.getLayoutData() : new GridData();
        data.horizontalSpan = columns;
        data.horizontalIndent = indent;
        data.grabExcessHorizontalSpace = grabWidth;
        data.grabExcessVerticalSpace = grabHeight;
        data.horizontalAlignment = fillWidth ? SWT.FILL : SWT.BEGINNING;
        data.verticalAlignment = fillHeight ? SWT.FILL : SWT.BEGINNING;
        if ((control.getStyle() & SWT.MULTI) != 0) {
            GC gc = new GC(control);
            int lineHeight = gc.getFontMetrics().getHeight();
            gc.dispose();
            data.minimumHeight = minLines * lineHeight;
            data.heightHint = Math.max(data.heightHint, lines * lineHeight);
        }
        control.setLayoutData(data);
    }

    void addField(@NotNull Control control, int columns, int indent, int minLines, int lines) {
        addField(control, columns, indent, minLines, lines, false, false, true, false);
    }

    void addField(@NotNull ValidatedControl field, int columns, int indent) {
        addField(field.getControl(), columns, indent, 1, 1, true, false, true, false);
    }
}
