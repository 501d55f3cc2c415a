package norterex;

import com.miratra.q.gui.CellStyle;
import com.miratra.q.gui.CellWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes the item's badge, in the given style (null: the default).
 */
final class BadgePainter implements CellPainter {

    private final CellStyle style;

    BadgePainter(@Nullable CellStyle style) {
        this.style = style;
    }

    @Override
    public void paint(@NotNull TreeItem item, @NotNull CellWriter writer) {
        if (item.getBadge() != null) {
            writer.setStyle(style);
            writer.append(item.getBadge().getText());
        }
    }
}
