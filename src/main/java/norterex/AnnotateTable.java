package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.q.gui.MenuBuilder;
import com.miratra.q.gui.SelectionSource;

/**
 * The blame window's document: a table with a row per line of the file at the shown commit, each with the
 * commit that last changed it (id, author, date), the line number and the content. The selected line's commit
 * shows in the commit info panel (the shown commit's while no line is selected).
 */
final class AnnotateTable implements ActionRegistry.ActionTarget {

    static final TextSelection NO_SELECTION = new TextSelection() {
    };

    /** Gives rows a background (null: the table's). */
    interface Decorator {
        @Nullable
        Color getBackground(@NotNull LineRevision row, @Nullable LineRevision selected);
    }

    private final Table table;
    private final CommitTextFormatter formatter;
    private final CommitInfoPanel infoPanel;
    private final List<RangeListener> rangeListeners = new ArrayList<>();
    private final List<Decorator> decorators = new ArrayList<>();
    private List<LineRevision> rows = Collections.emptyList();
    private SelectionSource selectionSource;
    private CommitInfo commit;

    private AnnotateTable(@NotNull Composite parent, @NotNull CommitTextFormatter formatter, @NotNull CommitInfoPanel infoPanel,
                          @NotNull AppContext.TableSettings settings, @NotNull ContextMenuProvider menuProvider, boolean singleSelection) {
        this.formatter = formatter;
        this.infoPanel = infoPanel;
        table = new Table(parent, SWT.FULL_SELECTION | SWT.BORDER | (singleSelection ? SWT.SINGLE : SWT.MULTI));
        table.setHeaderVisible(true);
        table.setLinesVisible(settings.isLinesVisible());
        for (String caption : new String[] {"Commit", "Author", "Date", "Line", "Text"}) {
            new TableColumn(table, caption.equals("Line") ? SWT.RIGHT : SWT.LEFT).setText(caption);
        }
        table.addListener(SWT.Selection, e -> selectionChanged());
        table.addListener(SWT.MenuDetect, e -> {
            Menu menu = new Menu(table);
            MenuBuilder builder = new MenuBuilder(menu);
            menuProvider.fillMenu(builder, getSelectedRows());
            builder.complete();
            menu.setVisible(true);
        });
    }

    @NotNull
    static AnnotateTable create(@NotNull Composite parent, @NotNull CommitTextFormatter formatter, @NotNull ActionRegistry registry,
                                @NotNull CommitInfoPanel infoPanel, @NotNull AppContext.TableSettings settings,
                                @NotNull ContextMenuProvider menuProvider, @NotNull ActionRegistry actionContext, boolean singleSelection) {
        return new AnnotateTable(parent, formatter, infoPanel, settings, menuProvider, singleSelection);
    }

    @NotNull
    Table getControl() {
        return table;
    }

    boolean isDisposed() {
        return table.isDisposed();
    }

    void setFocus() {
        table.setFocus();
    }

    void setSelectionSource(@NotNull SelectionSource selectionSource) {
        this.selectionSource = selectionSource;
    }

    void addRangeListener(@NotNull RangeListener listener) {
        rangeListeners.add(listener);
    }

    void addDecorator(@NotNull Decorator decorator) {
        decorators.add(decorator);
        refresh();
    }

    /** Shows the lines (of the file in the repository at the root). */
    void setAnnotation(@NotNull List<LineRevision> lines, @NotNull File root) {
        rows = lines;
        table.removeAll();
        for (int i = 0; i < lines.size(); i++) {
            LineRevision line = lines.get(i);
            CommitInfo lineCommit = line.getCommit();
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(new String[] {lineCommit != null ? formatter.formatCommitId(lineCommit) : "",
                    lineCommit != null ? lineCommit.getAuthorName() : "",
                    lineCommit != null ? formatter.formatDate(lineCommit) : "",
                    String.valueOf(i + 1), line.getText().replace("\t", "    ")});
        }
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
        refresh();
    }

    /** The commit whose file the table shows. */
    void setCommit(@Nullable CommitInfo commit) {
        this.commit = commit;
        showDetails();
    }

    /** The selected line's commit, else the shown commit. */
    @Nullable
    CommitInfo getCommit() {
        LineRevision line = getSelectedLine();
        return line != null && line.getCommit() != null ? line.getCommit() : commit;
    }

    @Nullable
    LineRevision getSelectedLine() {
        int index = table.getSelectionIndex();
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }

    @NotNull
    List<LineRevision> getSelectedRows() {
        List<LineRevision> selected = new ArrayList<>();
        for (int index : table.getSelectionIndices()) {
            selected.add(rows.get(index));
        }
        return selected;
    }

    @NotNull
    TextSelection getSelection() {
        int[] indices = table.getSelectionIndices();
        if (indices.length == 0) {
            return NO_SELECTION;
        }
        int start = indices[0];
        int end = indices[0];
        for (int index : indices) {
            start = Math.min(start, index);
            end = Math.max(end, index);
        }
        return new LineRangeSelection(start, end);
    }

    void setSelection(@NotNull TextSelection selection) {
        if (selection instanceof LineRangeSelection) {
            LineRangeSelection range = (LineRangeSelection) selection;
            table.setSelection(range.getStartLine(), range.getEndLine());
            table.showSelection();
        } else {
            table.deselectAll();
        }
        selectionChanged();
    }

    void selectRow(int row) {
        table.setSelection(row);
        table.showSelection();
        selectionChanged();
    }

    /** Redraws the rows' backgrounds (after a selection or settings change). */
    void refresh() {
        LineRevision selected = getSelectedLine();
        TableItem[] items = table.getItems();
        for (int i = 0; i < items.length && i < rows.size(); i++) {
            Color background = null;
            for (Decorator decorator : decorators) {
                Color color = decorator.getBackground(rows.get(i), selected);
                background = color != null ? color : background;
            }
            items[i].setBackground(background);
        }
    }

    private void selectionChanged() {
        refresh();
        showDetails();
        int[] indices = table.getSelectionIndices();
        for (RangeListener listener : new ArrayList<>(rangeListeners)) {
            listener.rangeChanged(indices.length > 0 ? indices[0] : -1, indices.length);
        }
    }

    private void showDetails() {
        infoPanel.show(getCommit());
    }
}
