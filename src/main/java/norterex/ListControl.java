package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.BusyTracker;
import com.miratra.common.gui.CellDecorator;
import com.miratra.q.gui.GuiThread;

/**
 * The control of a {@link ListView}: an SWT {@link Table} with a row per shown {@link ListNode} (the rows the
 * filter accepts, in the sorter's order), a text column per {@link AbstractTableColumn}, painted with the
 * model's {@link RowPainter}. Its listeners are told when the user changes the selection and when an update
 * is committed; in deferred mode they are told once after a burst of changes.
 */
public final class ListControl {

    private final Table table;
    private final ListModel model;
    private final List<ViewListener> listeners = new ArrayList<>();
    private final List<AbstractTableColumn> columns = new ArrayList<>();

    /**
     * Every row given to the list, in the order received, including those the filter hides.
     */
    private List<ListNode> rows = new ArrayList<>();
    /**
     * The rows the filter accepts, in the sorter's order. Table row i always shows shown.get(i),
     * so table indices index this list.
     */
    private List<ListNode> shown = new ArrayList<>();
    private Filter filter;
    private ListSorter sorter;
    private CellDecorator decorator;
    private BusyTracker tracker;
    private boolean deferred;
    private boolean pending;
    private int updating;

    public ListControl(@NotNull Composite parent, @NotNull ListModel model) {
        this.model = model;
        this.table = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        table.addListener(SWT.Selection, event -> fireChanged());
        // Gives back the painter's resources for this display when the table goes away.
        table.addListener(SWT.Dispose, event -> model.getData().releaseDevice(table.getDisplay()));
    }

    //region Rows

    @NotNull
    public List<ListNode> getItems() {
        // Returns the live list, which each rebuild replaces with a new one.
        return shown;
    }

    public int getCount() {
        // Counts all rows, filtered-out ones included; getRowCount counts only the table's rows.
        return rows.size();
    }

    public int getRowCount() {
        return table.getItemCount();
    }

    public void showItems(@NotNull List<ListNode> nodes) {
        // Copied, so later changes to the caller's list do not reach the table.
        rows = new ArrayList<>(nodes);
        rebuild();
    }

    public void addItems(@NotNull Collection<ListNode> nodes) {
        rows.addAll(nodes);
        rebuild();
    }

    public void removeItem(@NotNull ListNode node) {
        // Removes only the first equal row.
        rows.remove(node);
        rebuild();
    }

    public void setFilter(@Nullable Filter filter) {
        this.filter = filter;
        rebuild();
    }

    public void setSorter(@Nullable ListSorter sorter) {
        this.sorter = sorter;
        rebuild();
    }

    /**
     * The rows in the table's visible area.
     */
    @NotNull
    public List<ListNode> getVisibleNodes() {
        // Clamped so that subList never starts past the end.
        final int top = Math.min(table.getTopIndex(), shown.size());
        // Math.max guards against an item height of zero. For example, a 200-pixel area with
        // 20-pixel rows gives 11 rows; the +1 covers a partly shown row.
        final int count = table.getClientArea().height / Math.max(1, table.getItemHeight()) + 1;
        return shown.subList(top, Math.min(shown.size(), top + count));
    }

    //endregion
    //region Selection

    @Nullable
    public Object getSelectedItem() {
        final int index = table.getSelectionIndex();
        return index >= 0 ? shown.get(index) : null;
    }

    @NotNull
    public List<ListNode> getSelectedNodes() {
        final List<ListNode> nodes = new ArrayList<>();
        for (int index : table.getSelectionIndices()) {
            nodes.add(shown.get(index));
        }
        return nodes;
    }

    /**
     * Selects only the node and scrolls to it.
     */
    public void select(@NotNull ListNode node) {
        final int index = shown.indexOf(node);
        if (index >= 0) {
            // Replaces the selection. A node that is not shown leaves the selection unchanged.
            table.setSelection(index);
        }
    }

    public void setSelectedNodes(@NotNull List<ListNode> nodes) {
        final List<Integer> indices = new ArrayList<>();
        for (ListNode node : nodes) {
            // A node that is not shown gives -1, which the private select drops.
            indices.add(shown.indexOf(node));
        }
        select(indices);
    }

    /**
     * Selects the rows whose keys are in the set.
     */
    public void setKeys(@NotNull Set<NodeKey> keys) {
        final List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < shown.size(); i++) {
            if (keys.contains(shown.get(i).getKey())) {
                indices.add(i);
            }
        }
        select(indices);
    }

    /**
     * Selects the first row.
     */
    public void resetSelection() {
        if (table.getItemCount() > 0) {
            table.setSelection(0);
        }
    }

    private void select(List<Integer> indices) {
        // An empty list ends with nothing selected and no scrolling.
        indices.removeIf(index -> index < 0);
        table.deselectAll();
        table.select(indices.stream().mapToInt(Integer::intValue).toArray());
        if (!indices.isEmpty()) {
            // Scrolls to the topmost selected row.
            table.showItem(table.getItem(Collections.min(indices)));
        }
    }

    //endregion
    //region Updates

    public void beginUpdate() {
        // Calls nest, and only the outermost pair turns redraw off and on, so each begin needs
        // exactly one end.
        if (updating++ == 0) {
            table.setRedraw(false);
        }
    }

    public void endUpdate() {
        if (--updating == 0) {
            table.setRedraw(true);
        }
    }

    /**
     * Tells the listeners that an update (rows and selection) is done.
     */
    public void commitUpdate() {
        fireChanged();
    }

    /**
     * Tells the listeners of a change once after the changes queued now, not at each change.
     */
    public void enableDeferred() {
        // No member sets this back to false.
        deferred = true;
    }

    /**
     * @param tracker shows the list busy while deferred notifications wait
     */
    public void setBuilder(@NotNull BusyTracker tracker) {
        this.tracker = tracker;
    }

    public void addListener(@NotNull ViewListener listener) {
        listeners.add(listener);
    }

    /**
     * Repaints the rows' texts and colours (after the rows' content or the painter changed).
     */
    public void refreshView() {
        model.getData().reset();
        table.setBackground(model.getData().backgroundColor());
        for (int i = 0; i < shown.size(); i++) {
            fill(table.getItem(i), shown.get(i));
        }
    }

    /**
     * Fits the columns to their contents.
     */
    public void relayout() {
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
    }

    /**
     * Shows a text column per column; the columns are set once, before rows are shown.
     */
    public void setColumns(@NotNull List<AbstractTableColumn> columns) {
        // Adds to any columns already set, so a second call would append more.
        this.columns.addAll(columns);
        for (AbstractTableColumn column : columns) {
            new TableColumn(table, SWT.LEFT).setText(column.getTitle());
        }
        table.setHeaderVisible(!columns.isEmpty());
        rebuild();
    }

    public boolean isDisposed() {
        return table.isDisposed();
    }

    //endregion
    //region Widget

    @NotNull
    public Table getControl() {
        return table;
    }

    @NotNull
    public Table getWidget() {
        return table;
    }

    public void setMenu(@Nullable Menu menu) {
        table.setMenu(menu);
    }

    /**
     * Keeps the decorator of the cells ({@link CellDecorator} declares nothing to paint with yet).
     */
    public void setDecorator(@Nullable CellDecorator decorator) {
        this.decorator = decorator;
    }

    public void setSize(@NotNull Point size) {
        table.setSize(size);
    }

    //endregion
    //region Helpers

    private void rebuild() {
        // The selection is taken before the rows change and restored by node afterwards, so it
        // follows its nodes through sorting. Nodes the filter now hides lose it.
        final List<ListNode> selected = getSelectedNodes();
        // Columns are packed only when rows first appear, so later rebuilds keep the widths.
        final boolean first = table.getItemCount() == 0;
        final List<ListNode> nodes = new ArrayList<>();
        for (ListNode node : rows) {
            if (filter == null || filter.accept(node)) {
                nodes.add(node);
            }
        }
        if (sorter != null) {
            nodes.sort(sorter);
        }
        shown = nodes;
        // Grows or shrinks the table to the shown count; every item is filled again below.
        table.setItemCount(nodes.size());
        table.setBackground(model.getData().backgroundColor());
        for (int i = 0; i < nodes.size(); i++) {
            fill(table.getItem(i), nodes.get(i));
        }
        setSelectedNodes(selected);
        if (first && !nodes.isEmpty()) {
            relayout();
        }
    }

    private void fill(TableItem item, ListNode node) {
        if (columns.isEmpty()) {
            // Without columns, the node's string form goes in the default column.
            item.setText(String.valueOf(node));
        }
        for (int i = 0; i < columns.size(); i++) {
            item.setText(i, columns.get(i).getText(node));
        }
        final RowPainter painter = model.getData();
        // Commit nodes get their own row colours; other nodes get the painter's defaults.
        if (node instanceof CommitNode) {
            item.setForeground(painter.colorForRowFlags((CommitNode) node, false, false));
            item.setBackground(painter.colorForRow((CommitNode) node, false));
        }
        else {
            item.setForeground(painter.defaultColor(false));
            item.setBackground(painter.backgroundColor());
        }
    }

    private void fireChanged() {
        if (!deferred) {
            notifyListeners();
            return;
        }
        // Only one notification is queued per burst, which also keeps each tracker start paired
        // with one stop.
        if (pending) {
            return;
        }
        pending = true;
        if (tracker != null) {
            tracker.start(1);
        }
        GuiThread.asyncExec(() -> {
            pending = false;
            if (tracker != null) {
                tracker.stop();
            }
            // The table may be disposed before the queued run comes.
            if (!table.isDisposed()) {
                notifyListeners();
            }
        });
    }

    private void notifyListeners() {
        // Iterates over a copy, so a listener may add or remove listeners while it is told.
        for (ViewListener listener : new ArrayList<>(listeners)) {
            listener.changed();
        }
    }

    //endregion
}
