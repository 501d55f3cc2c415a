package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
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
 * The Line History view: the versions of the document's selected line, newest first, each with its commit
 * (markers for the commits before the line was added and after it was removed). The row of the selected line's
 * own version is shown checked.
 */
final class LineHistoryTable implements ActionRegistry.ActionTarget {

    private final Table table;
    private final CommitTextFormatter formatter;
    private List<LineRevision> rows = Collections.emptyList();
    private SelectionSource selectionSource;

    private LineHistoryTable(@NotNull Composite parent, @NotNull CommitTextFormatter formatter, @NotNull AppContext.TableSettings settings,
                             @NotNull ContextMenuProvider menuProvider) {
        this.formatter = formatter;
        table = new Table(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI | SWT.CHECK);
        table.setHeaderVisible(true);
        table.setLinesVisible(settings.isLinesVisible());
        for (String caption : new String[] {"Commit", "Author", "Date", "Text"}) {
            new TableColumn(table, SWT.LEFT).setText(caption);
        }
        table.addListener(SWT.Selection, e -> {
            if (e.detail == SWT.CHECK) {
                // the check marks the selected line's version; the user doesn't change it
                ((TableItem) e.item).setChecked(!((TableItem) e.item).getChecked());
            }
        });
        table.addListener(SWT.MenuDetect, e -> {
            List<LineRevision> selected = new ArrayList<>();
            for (int index : table.getSelectionIndices()) {
                if (rows.get(index).getCommit() != null) {
                    selected.add(rows.get(index));
                }
            }
            Menu menu = new Menu(table);
            MenuBuilder builder = new MenuBuilder(menu);
            menuProvider.fillMenu(builder, selected);
            builder.complete();
            menu.setVisible(true);
        });
    }

    @NotNull
    static LineHistoryTable create(@NotNull Composite parent, @NotNull CommitTextFormatter formatter, @NotNull ActionRegistry registry,
                                   @NotNull AppContext.TableSettings settings, @NotNull ContextMenuProvider menuProvider,
                                   @NotNull ActionRegistry actionContext) {
        return new LineHistoryTable(parent, formatter, settings, menuProvider);
    }

    @NotNull
    Table getControl() {
        return table;
    }

    void setSelectionSource(@NotNull SelectionSource selectionSource) {
        this.selectionSource = selectionSource;
    }

    /** Shows the line's versions; the row of the selected line itself is checked. */
    void setHistory(@NotNull LineHistoryList history, @Nullable LineRevision selectedLine, @NotNull File root) {
        if (table.isDisposed()) {
            return;
        }
        rows = history.getRevisions();
        table.removeAll();
        for (LineRevision row : rows) {
            CommitInfo commit = row.getCommit();
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(new String[] {commit != null ? formatter.formatCommitId(commit) : "",
                    commit != null ? commit.getAuthorName() : "", history.formatDate(row), row.getText().replace("\t", "    ")});
            item.setChecked(row == selectedLine || selectedLine != null && row.getLine() != null && row.getLine() == selectedLine.getLine());
        }
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
    }
}
