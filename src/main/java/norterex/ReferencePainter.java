package norterex;

import com.miratra.q.gui.CellStyle;
import com.miratra.q.gui.CellWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes what kind of reference a branch item is when it is not a plain one: a closed branch, a local tag.
 */
final class ReferencePainter implements CellPainter {

    private final CellStyle style;

    ReferencePainter(@Nullable CellStyle style) {
        this.style = style;
    }

    @Override
    public void paint(@NotNull TreeItem item, @NotNull CellWriter writer) {
        // Items other than branch items get nothing, not even the style.
        if (!(item instanceof BranchItem)) {
            return;
        }
        RevisionChange ref = ((BranchItem) item).getRef();
        // The style is set even when no text follows; it may be null.
        writer.setStyle(style);
        // Closed is tested first, so a ref that matched both tests would show only "(closed)".
        if (ref instanceof MergeRevisionChange && ((MergeRevisionChange) ref).isClosed()) {
            writer.append("(closed)");
        } else if (ref instanceof PriorityOption && ((PriorityOption) ref).isLocalTag()) {
            writer.append("(local)");
        }
    }
}
