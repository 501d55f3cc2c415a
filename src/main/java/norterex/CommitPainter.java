package norterex;

import com.miratra.q.gui.CellStyle;
import com.miratra.q.gui.CellWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes the commit a branch item points at: its summary and date.
 */
final class CommitPainter implements CellPainter {

    private final BranchItem item;
    private final CommitTableModel model;
    private final CellStyle style;

    CommitPainter(@NotNull BranchItem item, @NotNull CommitTableModel model, @Nullable CellStyle style) {
        this.item = item;
        this.model = model;
        this.style = style;
    }

    @Override
    public void paint(@NotNull TreeItem treeItem, @NotNull CellWriter writer) {
        ChangesetInfo info = item.getCommitInfo();
        writer.setStyle(style);
        writer.append(info.getSummary() + " (" + model.getFormats().getDateFormat().format(info.getDate()) + ")");
    }
}
