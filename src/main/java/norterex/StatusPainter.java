package norterex;

import com.miratra.q.gui.CellStyle;
import com.miratra.q.gui.CellWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes the state of an item that is not the working copy's: its head's revision number.
 */
final class StatusPainter implements CellPainter {

    private final CellStyle style;

    StatusPainter(@Nullable CellStyle style) {
        this.style = style;
    }

    @Override
    public void paint(@NotNull TreeItem item, @NotNull CellWriter writer) {
        if (item instanceof BranchItem && !item.isEnabled()) {
            writer.setStyle(style);
            writer.append("r" + ((BranchItem) item).getCommitInfo().getRevisionNumber());
        }
    }
}
