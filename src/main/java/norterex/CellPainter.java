package norterex;

import com.miratra.q.gui.CellWriter;

import org.jetbrains.annotations.NotNull;

/**
 * Writes one decoration of a tree item's cell.
 */
interface CellPainter {
    void paint(@NotNull TreeItem item, @NotNull CellWriter writer);
}
