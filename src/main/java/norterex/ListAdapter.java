package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The columns a {@link ListView} configures for its {@link ListControl}. When rows are first applied the
 * control gets the columns; clicking a column's header then sorts the rows by it (again: the other way).
 */
public final class ListAdapter {

    private final ListControl view;
    private final List<AbstractTableColumn> columns = new ArrayList<>();

    private boolean applied;
    private ListSorter sorter;
    private AbstractTableColumn sortColumn;

    /**
     * @param owner the view configuring the adapter, for its host, painting with the model; the adapter itself
     *              works on the control only
     */
    public ListAdapter(@NotNull ListContract owner, ListHost host, @NotNull ListModel model, @NotNull ListControl view) {
        this.view = view;
    }

    public void addColumn(@NotNull AbstractTableColumn column) {
        columns.add(column);
    }

    /**
     * The order the user chose by a column header; null while the rows keep the order they came in.
     */
    @Nullable
    public ListSorter getSorter() {
        return sorter;
    }

    void apply(@NotNull List<ListNode> rows) {
        if (!applied) {
            applied = true;
            view.setColumns(columns);
            final Table table = view.getWidget();
            for (int i = 0; i < columns.size(); i++) {
                final AbstractTableColumn column = columns.get(i);
                final TableColumn header = table.getColumn(i);
                header.addListener(SWT.Selection, event -> sortBy(column, header));
            }
        }
        view.showItems(rows);
    }

    private void sortBy(AbstractTableColumn column, TableColumn header) {
        final boolean up = column != sortColumn || header.getParent().getSortDirection() != SWT.UP;
        sortColumn = column;
        sorter = up ? column::compare : (row1, row2) -> column.compare(row2, row1);
        header.getParent().setSortColumn(header);
        header.getParent().setSortDirection(up ? SWT.UP : SWT.DOWN);
        view.setSorter(sorter);
    }
}
