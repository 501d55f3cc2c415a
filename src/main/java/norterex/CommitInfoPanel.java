package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.UiContext;
import com.miratra.q.gui.Composites;

/**
 * The details of a commit (id, author, date, message) under a caption, read-only.
 */
final class CommitInfoPanel {

    @NotNull
    private final CommitTextFormatter formatter;
    @NotNull
    private final String title;
    private final UiContext uiContext = new UiContext();
    private CommitInfoView view;

    CommitInfoPanel(@NotNull CommitTextFormatter formatter, @NotNull String title) {
        this.formatter = formatter;
        this.title = title;
    }

    /** Creates the panel; its caption column is as wide as the other columns of the width group. */
    @NotNull
    Composite create(@NotNull WidthGroup widthGroup, @NotNull Composite parent) {
        Composite panel = Composites.createPanel(parent);
        Label caption = new Label(panel, SWT.NONE);
        caption.setText(title + ":");
        view = new CommitInfoView(panel, uiContext);
        GridBuilder grid = GridBuilder.create(panel);
        grid.groupColumn(0, widthGroup);
        grid.addColumnGap();
        grid.fillColumn();
        int row = grid.addRow();
        grid.add(caption, row, 0);
        grid.add(view.getControl(), row, 2, 1, 1, true, true, true, false);
        return panel;
    }

    /** Shows the commit's details; none for null. */
    void show(@Nullable CommitInfo commit) {
        if (view == null || view.getControl().isDisposed()) {
            return;
        }
        view.show(commit != null ? formatter.formatHeader(commit) : "", commit != null ? commit.getMessage().trim() : "");
    }
}
