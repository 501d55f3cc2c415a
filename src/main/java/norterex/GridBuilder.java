package norterex;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.miratra.q.gui.LayoutMetrics;
import com.miratra.q.gui.Metrics;
import com.miratra.q.gui.Spacing;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * Lays a panel's controls out in a grid of declared columns and rows (as SWT's GridLayout, but each control is
 * placed at a row and column index). Gaps and margins are rows/columns of their own and count in the indexes;
 * fill rows/columns take the extra space. The flags of the long forms are those of SWT's
 * {@code GridData(fillHorizontal, fillVertical, grabHorizontal, grabVertical)}. A control that is not a
 * {@link Control} is a field handing out its control by {@code getControl()} and maybe its label by
 * {@code getLabel()}: the label goes at the column, the control two columns on (past the gap column).
 */
public final class GridBuilder {

    private static final int NORMAL = 0;
    private static final int FILL = 1;
    private static final int GAP = 2;

    /** Columns of all grids by width group: a group's columns are as wide as its widest. */
    private static final Map<Object, List<Track>> WIDTH_GROUPS = new WeakHashMap<>();

    private final Composite panel;
    private final List<Track> columns = new ArrayList<>();
    private final List<Track> rows = new ArrayList<>();
    private final Map<Control, Cell> cells = new LinkedHashMap<>();
    private int spacing;
    private int margin;

    public GridBuilder(@NotNull Composite panel) {
        this.panel = panel;
        this.spacing = defaultSpacing().rowGap;
        panel.setLayout(new CellLayout());
    }

    @NotNull
    public static GridBuilder create(@NotNull Composite panel) {
        return new GridBuilder(panel);
    }

    @NotNull
    public static GridBuilder of(@NotNull Composite panel) {
        return new GridBuilder(panel);
    }

    /** The panel the grid lays out (to place it in another grid). */
    @NotNull
    public Composite getControl() {
        return panel;
    }

    // ---- columns ----

    public void column() {
        columns.add(new Track(NORMAL, 0));
    }

    public void addColumn() {
        column();
    }

    public void addFixedColumn() {
        column();
    }

    /** A column at least {@code minWidth} wide, sized to its widest control. */
    public void addColumn(int minWidth, @NotNull ColumnSpec spec) {
        columns.add(new Track(NORMAL, minWidth));
    }

    public void fillColumn() {
        columns.add(new Track(FILL, 0));
    }

    public void addFillColumn() {
        fillColumn();
    }

    /** A column as wide as the widest column of the same group, in any grid. */
    public void groupColumn(int minWidth, @NotNull Object group) {
        Track track = new Track(NORMAL, minWidth);
        track.owner = this;
        columns.add(track);
        WIDTH_GROUPS.computeIfAbsent(group, g -> new ArrayList<>()).add(track);
    }

    public void addColumnGap() {
        columns.add(new Track(GAP, defaultSpacing().labelGap));
    }

    /** The columns of a form: label, gap, field. */
    public void columns() {
        column();
        addColumnGap();
        fillColumn();
    }

    /** The columns of a form with a label column at least {@code labelWidth} wide: label, gap, field, two more. */
    public void addHeader(int labelWidth, @NotNull Object context) {
        columns.add(new Track(NORMAL, labelWidth));
        addColumnGap();
        fillColumn();
        column();
        column();
    }

    // ---- rows ----

    /** Adds a row and returns its index. */
    public int addRow() {
        rows.add(new Track(NORMAL, 0));
        return index(rows.size() - 1);
    }

    /** Adds a row, after a gap if the last row is not one; returns its index. */
    public int row() {
        if (!rows.isEmpty() && rows.get(rows.size() - 1).kind != GAP) {
            gap();
        }
        return addRow();
    }

    /** The first row. */
    public void rows() {
        row();
    }

    public void beginGroup() {
        row();
    }

    public void fillRow() {
        rows.add(new Track(FILL, 0));
    }

    /** The index of the current row, adding one after a gap (or to an empty grid). */
    public int cell() {
        return rows.isEmpty() || rows.get(rows.size() - 1).kind == GAP ? addRow() : index(rows.size() - 1);
    }

    /** The next {@link #cell()} is on a new row. */
    public void newLine() {
        addGap();
    }

    public void gap() {
        addGap(spacing);
    }

    public void addGap() {
        addGap(defaultSpacing().rowGap);
    }

    public void addRowGap() {
        addGap();
    }

    public void addSmallGap() {
        addGap(defaultSpacing().labelGap / 2 + 1);
    }

    public void addLargeGap() {
        addGap(Metrics.getInstance().getGroupSpacing());
    }

    public void addSectionGap() {
        addLargeGap();
    }

    public void beginSection() {
        addSectionGap();
    }

    public void endSection() {
        addGap();
    }

    public void separator() {
        addSectionGap();
    }

    public void addGap(int size) {
        rows.add(new Track(GAP, size));
    }

    // ---- spacing ----

    /** The size of the following {@link #gap()}s. */
    public void spacing(int size) {
        spacing = size;
    }

    /** Back to the default gap size. */
    public void reset() {
        spacing = defaultSpacing().rowGap;
    }

    /** Surrounds the grid with a margin: a column before and after, a row above and below (index 0 is the margin). */
    public void margin(int size) {
        margin = size;
    }

    /** Starts a new grid on the panel: no rows, columns or placed controls. */
    public void begin() {
        columns.clear();
        rows.clear();
        cells.clear();
        margin = 0;
        reset();
    }

    // ---- placing ----

    public void add(@NotNull Object item, int row, int column) {
        add(item, row, column, 1, 1);
    }

    public void add(@NotNull Object item, int row, int column, int rowSpan, int columnSpan) {
        add(item, row, column, rowSpan, columnSpan, true, false, false, false);
    }

    public void add(@NotNull Object item, int row, int column, int rowSpan, int columnSpan,
                    boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
        Control label = labelOf(item);
        if (label != null) {
            cells.put(label, new Cell(row, column, rowSpan, 1, false, fillVertical, false, grabVertical));
            column += 2;
            columnSpan = Math.max(1, columnSpan - 2);
        }
        cells.put(controlOf(item), new Cell(row, column, rowSpan, columnSpan, fillHorizontal, fillVertical, grabHorizontal, grabVertical));
    }

    public void place(@NotNull Object item, int row, int column) {
        add(item, row, column);
    }

    public void place(@NotNull Object item, int row, int column, int rowSpan, int columnSpan) {
        add(item, row, column, rowSpan, columnSpan);
    }

    public void place(@NotNull Object item, int row, int column,
                      boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
        add(item, row, column, 1, 1, fillHorizontal, fillVertical, grabHorizontal, grabVertical);
    }

    public void placeStretched(@NotNull Object item, int row, int column, int rowSpan, int columnSpan,
                               boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
        add(item, row, column, rowSpan, columnSpan, fillHorizontal, fillVertical, grabHorizontal, grabVertical);
    }

    /** Places a bold title label. */
    public void placeTitle(@NotNull String title, int row, int column, int rowSpan, int columnSpan) {
        Label label = new Label(panel, SWT.NONE);
        label.setText(title);
        FontData[] data = label.getFont().getFontData();
        for (FontData d : data) {
            d.setStyle(d.getStyle() | SWT.BOLD);
        }
        Font bold = new Font(label.getDisplay(), data);
        label.setFont(bold);
        label.addDisposeListener(e -> bold.dispose());
        add(label, row, column, rowSpan, columnSpan);
    }

    // ---- implementation ----

    private int index(int track) {
        return margin > 0 ? track + 1 : track;
    }

    @NotNull
    private static Spacing defaultSpacing() {
        return LayoutMetrics.getInstance().getSpacing();
    }

    @NotNull
    private static Control controlOf(@NotNull Object item) {
        if (item instanceof Control) {
            return (Control) item;
        }
        Object control = invoke(item, "getControl");
        if (!(control instanceof Control)) {
            throw new IllegalArgumentException("not a control: " + item);
        }
        return (Control) control;
    }

    private static Control labelOf(@NotNull Object item) {
        if (item instanceof Control) {
            return null;
        }
        Object label = invoke(item, "getLabel");
        return label instanceof Control ? (Control) label : null;
    }

    private static Object invoke(@NotNull Object item, @NotNull String name) {
        try {
            Method method = item.getClass().getMethod(name);
            method.setAccessible(true);
            return method.invoke(item);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Adds the margin tracks around the declared ones. */
    @NotNull
    private List<Track> withMargin(@NotNull List<Track> tracks) {
        if (margin <= 0) {
            return tracks;
        }
        List<Track> result = new ArrayList<>(tracks.size() + 2);
        result.add(new Track(GAP, margin));
        result.addAll(tracks);
        result.add(new Track(GAP, margin));
        return result;
    }

    private static final class Track {
        final int kind;
        final int size;
        GridBuilder owner;
        int natural;

        Track(int kind, int size) {
            this.kind = kind;
            this.size = size;
        }
    }

    private static final class Cell {
        final int row;
        final int column;
        final int rowSpan;
        final int columnSpan;
        final boolean fillHorizontal;
        final boolean fillVertical;
        final boolean grabHorizontal;
        final boolean grabVertical;

        Cell(int row, int column, int rowSpan, int columnSpan,
             boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
            this.row = row;
            this.column = column;
            this.rowSpan = Math.max(1, rowSpan);
            this.columnSpan = Math.max(1, columnSpan);
            this.fillHorizontal = fillHorizontal;
            this.fillVertical = fillVertical;
            this.grabHorizontal = grabHorizontal;
            this.grabVertical = grabVertical;
        }
    }

    private final class CellLayout extends Layout {

        @Override
        protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
            Map<Control, Point> sizes = preferredSizes();
            int[] widths = measure(withMargin(columns), sizes, true);
            int[] heights = measure(withMargin(rows), sizes, false);
            return new Point(wHint != SWT.DEFAULT ? wHint : sum(widths, 0, widths.length),
                             hHint != SWT.DEFAULT ? hHint : sum(heights, 0, heights.length));
        }

        @Override
        protected void layout(Composite composite, boolean flushCache) {
            Map<Control, Point> sizes = preferredSizes();
            List<Track> allColumns = withMargin(columns);
            List<Track> allRows = withMargin(rows);
            int[] widths = measure(allColumns, sizes, true);
            int[] heights = measure(allRows, sizes, false);
            Rectangle area = composite.getClientArea();
            spread(widths, allColumns, area.width, true);
            spread(heights, allRows, area.height, false);
            for (Map.Entry<Control, Cell> entry : cells.entrySet()) {
                Control control = entry.getKey();
                Point size = sizes.get(control);
                if (size == null) {
                    continue;
                }
                Cell cell = entry.getValue();
                int width = sum(widths, cell.column, cell.column + cell.columnSpan);
                int height = sum(heights, cell.row, cell.row + cell.rowSpan);
                int w = cell.fillHorizontal ? width : Math.min(size.x, width);
                int h = cell.fillVertical ? height : Math.min(size.y, height);
                control.setBounds(area.x + sum(widths, 0, cell.column),
                                  area.y + sum(heights, 0, cell.row) + (height - h) / 2, w, h);
            }
        }

        @NotNull
        private Map<Control, Point> preferredSizes() {
            Map<Control, Point> sizes = new LinkedHashMap<>();
            for (Control control : cells.keySet()) {
                if (!control.isDisposed() && control.getVisible()) {
                    sizes.put(control, control.computeSize(SWT.DEFAULT, SWT.DEFAULT));
                }
            }
            return sizes;
        }

        /** Track sizes: gaps their size, others their widest single control; spanning controls widen the last growing track. */
        @NotNull
        private int[] measure(@NotNull List<Track> tracks, @NotNull Map<Control, Point> sizes, boolean horizontal) {
            int[] result = new int[tracks.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = tracks.get(i).size;
            }
            for (int pass = 0; pass < 2; pass++) {
                for (Map.Entry<Control, Point> entry : sizes.entrySet()) {
                    Cell cell = cells.get(entry.getKey());
                    int start = horizontal ? cell.column : cell.row;
                    int span = horizontal ? cell.columnSpan : cell.rowSpan;
                    int end = Math.min(start + span, result.length);
                    if ((span == 1) != (pass == 0) || start >= end) {
                        continue;
                    }
                    int target = end - 1;
                    for (int i = start; i < end; i++) {
                        if (tracks.get(i).kind == FILL) {
                            target = i;
                        }
                    }
                    result[target] += Math.max(0, (horizontal ? entry.getValue().x : entry.getValue().y) - sum(result, start, end));
                }
            }
            if (horizontal) {
                for (int i = 0; i < result.length; i++) {
                    tracks.get(i).natural = result[i];
                }
                for (int i = 0; i < result.length; i++) {
                    for (List<Track> group : WIDTH_GROUPS.values()) {
                        if (group.contains(tracks.get(i))) {
                            for (Track other : group) {
                                if (other.owner != GridBuilder.this && !other.owner.panel.isDisposed()) {
                                    result[i] = Math.max(result[i], other.natural);
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }

        /** Gives the extra space to the fill tracks and the tracks of grabbing controls. */
        private void spread(@NotNull int[] sizes, @NotNull List<Track> tracks, int available, boolean horizontal) {
            int extra = available - sum(sizes, 0, sizes.length);
            if (extra <= 0) {
                return;
            }
            boolean[] growing = new boolean[sizes.length];
            for (int i = 0; i < sizes.length; i++) {
                growing[i] = tracks.get(i).kind == FILL;
            }
            for (Cell cell : cells.values()) {
                int last = (horizontal ? cell.column + cell.columnSpan : cell.row + cell.rowSpan) - 1;
                if ((horizontal ? cell.grabHorizontal : cell.grabVertical) && last < sizes.length) {
                    growing[last] = true;
                }
            }
            int count = 0;
            for (boolean grows : growing) {
                count += grows ? 1 : 0;
            }
            for (int i = 0; i < sizes.length && count > 0; i++) {
                if (growing[i]) {
                    sizes[i] += extra / count;
                }
            }
        }

        private int sum(@NotNull int[] values, int from, int to) {
            int total = 0;
            for (int i = Math.max(0, from); i < Math.min(to, values.length); i++) {
                total += values[i];
            }
            return total;
        }
    }
}
