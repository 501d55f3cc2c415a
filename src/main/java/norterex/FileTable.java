package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.q.gui.ChangeListener;
import com.miratra.q.gui.ChangeListeners;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table of changed files with a check box each: the checked ones are the selection. Listeners are told when
 * the checked files change.
 */
public final class FileTable {

    @NotNull
    private final FileTableColumns columns;
    private final ChangeListeners listeners = new ChangeListeners();
    @Nullable
    private Table table;

    public FileTable(@NotNull FileTableColumns columns) {
        this.columns = columns;
    }

    public void addListener(@NotNull ChangeListener<FileTable> listener) {
        listeners.add(listener);
    }

    /** Creates the table (with a label above it, if given) of the given size in pixels. */
    @NotNull
    public Control create(int heightHint, int widthHint, @Nullable String label, @NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        if (label != null) {
            new Label(panel, SWT.NONE).setText(label);
        }
        Table files = new Table(panel, SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL);
        files.setHeaderVisible(true);
        for (String title : columns.titles) {
            new TableColumn(files, SWT.LEFT).setText(title);
        }
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = heightHint;
        data.widthHint = widthHint;
        files.setLayoutData(data);
        files.addListener(SWT.Selection, event -> {
            if (event.detail == SWT.CHECK) {
                listeners.fire(this);
            }
        });
        table = files;
        return panel;
    }

    /** Shows the files of the plan. */
    public void setInput(@NotNull DiscardPlan plan, @NotNull TableInputs inputs) {
        Table files = Assert.notNull(table);
        files.removeAll();
        for (DiscardPlan.Entry entry : plan.getEntries()) {
            TableItem item = new TableItem(files, SWT.NONE);
            item.setText(new String[]{entry.type.name().charAt(0) + entry.type.name().substring(1).toLowerCase(), entry.path.getPath()});
            item.setData(entry.path);
            item.setChecked(inputs.checked);
        }
        for (TableColumn column : files.getColumns()) {
            column.pack();
        }
        listeners.fire(this);
    }

    /** Whether no file is checked. */
    public boolean isEmpty() {
        return getSelection().getFiles().isEmpty();
    }

    /** The checked files ({@link FilePath}s). */
    @NotNull
    public FileSelection getSelection() {
        List<FilePath> paths = new ArrayList<>();
        if (table != null && !table.isDisposed()) {
            for (TableItem item : table.getItems()) {
                if (item.getChecked()) {
                    paths.add((FilePath) item.getData());
                }
            }
        }
        return new FileSelection(paths, null);
    }
}
