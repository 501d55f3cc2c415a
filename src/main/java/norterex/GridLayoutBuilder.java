package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * Lays a panel's controls out in a grid of declared columns and rows, placing each control at a row and column
 * (spacing columns and rows keep a fixed gap; fill columns take the extra width).
 */
public final class GridLayoutBuilder {

    private static final int GAP = 8;
    private static final int NORMAL = 0;
    private static final int SPACING = 1;
    private static final int FILL = 2;

    private final List<Integer> columns = new ArrayList<>();
    private final List<Boolean> spacingRows = new ArrayList<>();
    private final Map<Control, int[]> cells = new LinkedHashMap<>();

    private GridLayoutBuilder() {
    }

    @NotNull
    public static GridLayoutBuilder create(@NotNull Composite panel) {
        GridLayoutBuilder builder = new GridLayoutBuilder();
        panel.setLayout(builder.new CellLayout());
        return builder;
    }

    public void addColumn() {
        columns.add(NORMAL);
    }

    public void addSpacingColumn() {
        columns.add(SPACING);
    }

    public void addFillColumn() {
        columns.add(FILL);
    }

    /** Adds a row and returns its index. */
    public int nextRow() {
        spacingRows.add(false);
        return currentRow();
    }

    public void addSpacingRow() {
        spacingRows.add(true);
    }

    public int currentRow() {
        return spacingRows.size() - 1;
    }

    public void place(@NotNull Control control, int row, int column) {
        placeSpanning(control, row, column, 1, 1);
    }

    /** Places the field's label at the column and its text two columns on (past the spacing column). */
    public void place(@NotNull InputField field, int row, int column) {
        place(field.getLabel(), row, column);
        place(field.getControl(), row, column + 2);
    }

    public void placeSpanning(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        cells.put(control, new int[] {row, column, rowSpan, columnSpan});
        while (spacingRows.size() < row + rowSpan) {
            spacingRows.add(false);
        }
    }

    private final class CellLayout extends Layout {

        private int[] widths;
        private int[] heights;
        private final Map<Control, Point> sizes = new LinkedHashMap<>();

        @Override
        protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
            measure();
            return new Point(sum(widths, 0, widths.length), sum(heights, 0, heights.length));
        }

        @Override
        protected void layout(Composite composite, boolean flushCache) {
            measure();
            Rectangle area = composite.getClientArea();
            int fillCount = 0;
            for (int kind : columns) {
                fillCount += kind == FILL ? 1 : 0;
            }
            int extra = area.width - sum(widths, 0, widths.length);
            if (fillCount > 0 && extra > 0) {
                for (int i = 0; i < widths.length; i++) {
                    if (columns.get(i) == FILL) {
                        widths[i] += extra / fillCount;
                    }
                }
            }
            for (Map.Entry<Control, int[]> entry : cells.entrySet()) {
                Control control = entry.getKey();
                if (control.isDisposed()) {
                    continue;
                }
                int[] cell = entry.getValue();
                int x = area.x + sum(widths, 0, cell[1]);
                int y = area.y + sum(heights, 0, cell[0]);
                int width = sum(widths, cell[1], cell[1] + cell[3]);
                int height = sum(heights, cell[0], cell[0] + cell[2]);
                int prefHeight = Math.min(sizes.get(control).y, height);
                control.setBounds(x, y + (height - prefHeight) / 2, width, prefHeight);
            }
        }

        private void measure() {
            widths = new int[columns.size()];
            heights = new int[spacingRows.size()];
            for (int i = 0; i < widths.length; i++) {
                widths[i] = columns.get(i) == SPACING ? GAP : 0;
            }
            for (int i = 0; i < heights.length; i++) {
                heights[i] = spacingRows.get(i) ? GAP : 0;
            }
            sizes.clear();
            for (Map.Entry<Control, int[]> entry : cells.entrySet()) {
                if (!entry.getKey().isDisposed()) {
                    sizes.put(entry.getKey(), entry.getKey().computeSize(SWT.DEFAULT, SWT.DEFAULT));
                }
            }
            // single cells first, then spanning controls widen the last fill (else last) column and the last row
            for (int pass = 0; pass < 2; pass++) {
                for (Map.Entry<Control, Point> entry : sizes.entrySet()) {
                    int[] cell = cells.get(entry.getKey());
                    Point size = entry.getValue();
                    if ((cell[3] == 1) == (pass == 0)) {
                        int lastColumn = Math.min(cell[1] + cell[3], widths.length) - 1;
                        int target = lastColumn;
                        for (int i = cell[1]; i <= lastColumn; i++) {
                            if (columns.get(i) == FILL) {
                                target = i;
                            }
                        }
                        widths[target] += Math.max(0, size.x - sum(widths, cell[1], lastColumn + 1));
                    }
                    if ((cell[2] == 1) == (pass == 0)) {
                        int lastRow = cell[0] + cell[2] - 1;
                        heights[lastRow] += Math.max(0, size.y - sum(heights, cell[0], lastRow + 1));
                    }
                }
            }
        }

        private int sum(int[] values, int from, int to) {
            int total = 0;
            for (int i = from; i < Math.min(to, values.length); i++) {
                total += values[i];
            }
            return total;
        }
    }
}
