package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out controls in cells given by row and column (with spans) on a GridLayout: empty cells get empty fillers
 * and the children are kept in row order. Rows can also be built with a cursor (newRow, skipColumn, spacer).
 * A grid made with new GridHelper(parent) has a panel of its own and can be placed into another grid as a cell.
 */
final class GridHelper {
    private static final int GAP = 4;

    private static final class Cell {
        @Nullable
        final Control control;
        final int row;
        final int column;
        final int rowSpan;
        final int columnSpan;
        final GridData data;

        Cell(@Nullable Control control, int row, int column, int rowSpan, int columnSpan, @NotNull GridData data) {
            this.control = control;
            this.row = row;
            this.column = column;
            this.rowSpan = rowSpan;
            this.columnSpan = columnSpan;
            this.data = data;
        }
    }

    @NotNull
    private final Composite panel;
    private final List<Cell> cells = new ArrayList<>();
    private final List<Control> fillers = new ArrayList<>();
    private int rows;
    private int openRow = -1;
    private int cursor;
    private int minimumWidth;

    GridHelper(@NotNull Composite parent) {
        this(new Composite(parent, SWT.NONE), true);
        panel.setBackground(parent.getBackground());
    }

    private GridHelper(@NotNull Composite panel, boolean ignored) {
        this.panel = panel;
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        panel.setLayout(layout);
    }

    /** A grid laying out the composite's own children. */
    @NotNull
    static GridHelper forComposite(@NotNull Composite composite) {
        return new GridHelper(composite, false);
    }

    void newRow() {
        openRow = rows++;
        cursor = 0;
    }

    void endRow() {
        openRow = -1;
    }

    /** The open row, else the row after the last one. */
    int nextIndex() {
        return openRow >= 0 ? openRow : rows;
    }

    /** Leaves the cursor's cell of the open row empty. */
    void skipColumn() {
        cursor++;
    }

    /** A small gap at the cursor's cell of the open row. */
    void spacer() {
        GridData data = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        data.widthHint = GAP;
        data.heightHint = GAP;
        cells.add(new Cell(null, Math.max(openRow, 0), cursor++, 1, 1, data));
        apply();
    }

    /** The grid is at least this wide. */
    void setWidth(int width) {
        minimumWidth = width;
        apply();
    }

    void place(@NotNull Control control, int row, int column) {
        place(control, row, column, 1, 1);
    }

    void place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        place(control, row, column, rowSpan, columnSpan, false, false, false, false);
    }

    void place(@NotNull Control control, int row, int column, boolean grabHorizontal, boolean grabVertical, boolean fillHorizontal, boolean fillVertical) {
        place(control, row, column, 1, 1, grabHorizontal, grabVertical, fillHorizontal, fillVertical);
    }

    void place(@NotNull GridHelper grid, int row, int column, int rowSpan, int columnSpan, boolean grabHorizontal, boolean grabVertical, boolean fillHorizontal, boolean fillVertical) {
        place(grid.panel, row, column, rowSpan, columnSpan, grabHorizontal, grabVertical, fillHorizontal, fillVertical);
    }

    void place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean grabHorizontal, boolean grabVertical, boolean fillHorizontal, boolean fillVertical) {
        if (control.getParent() != panel) {
            control.setParent(panel);
        }
        GridData data = new GridData(fillHorizontal ? SWT.FILL : SWT.BEGINNING, fillVertical ? SWT.FILL : SWT.BEGINNING, grabHorizontal, grabVertical, columnSpan, rowSpan);
        cells.add(new Cell(control, row, column, rowSpan, columnSpan, data));
        rows = Math.max(rows, row + 1);
        apply();
    }

    /** No gaps between the cells. */
    void spacingOff() {
        GridLayout layout = (GridLayout) panel.getLayout();
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
    }

    /** No margins around the cells. */
    void marginsOff() {
        GridLayout layout = (GridLayout) panel.getLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
    }

    /** Places the control at the cell, filling it and taking up the room the grid gets. */
    void attach(@NotNull Control control, int row, int column) {
        place(control, row, column, true, true, true, true);
    }

    /** Ends building the grid: no row is open any more. */
    void endGroup() {
        endRow();
        apply();
    }

    int columnCount() {
        int count = 1;
        for (Cell cell : cells) {
            count = Math.max(count, cell.column + cell.columnSpan);
        }
        return count;
    }

    /** Orders the placed controls by cell, fills the empty cells and excludes the unplaced children. */
    private void apply() {
        for (Control filler : fillers) {
            filler.dispose();
        }
        fillers.clear();
        int columns = columnCount();
        int rowCount = rows;
        for (Cell cell : cells) {
            rowCount = Math.max(rowCount, cell.row + cell.rowSpan);
        }
        Cell[][] starts = new Cell[rowCount][columns];
        boolean[][] used = new boolean[rowCount][columns];
        for (Cell cell : cells) {
            starts[cell.row][cell.column] = cell;
            for (int r = cell.row; r < cell.row + cell.rowSpan; r++) {
                for (int c = cell.column; c < Math.min(columns, cell.column + cell.columnSpan); c++) {
                    used[r][c] = true;
                }
            }
        }
        List<Control> placed = new ArrayList<>();
        for (Cell cell : cells) {
            if (cell.control != null) {
                placed.add(cell.control);
            }
        }
        for (Control child : panel.getChildren()) {
            if (!placed.contains(child)) {
                GridData data = new GridData();
                data.exclude = true;
                child.setLayoutData(data);
                child.setVisible(false);
            }
        }
        Control previous = null;
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columns; c++) {
                Cell cell = starts[r][c];
                Control control;
                if (cell != null) {
                    control = cell.control != null ? cell.control : filler(cell.data);
                    if (cell.control != null) {
                        control.setLayoutData(cell.data);
                        control.setVisible(true);
                    }
                } else if (!used[r][c]) {
                    control = filler(new GridData(0, 0));
                } else {
                    continue;
                }
                if (previous == null) {
                    control.moveAbove(null);
                } else {
                    control.moveBelow(previous);
                }
                previous = control;
            }
        }
        if (minimumWidth > 0) {
            GridData data = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, columns, 1);
            data.widthHint = minimumWidth;
            data.heightHint = 0;
            Control widthFiller = filler(data);
            if (previous != null) {
                widthFiller.moveBelow(previous);
            }
        }
        ((GridLayout) panel.getLayout()).numColumns = columns;
    }

    @NotNull
    private Control filler(@NotNull GridData data) {
        Label filler = new Label(panel, SWT.NONE);
        filler.setBackground(panel.getBackground());
        filler.setLayoutData(data);
        fillers.add(filler);
        return filler;
    }
}
