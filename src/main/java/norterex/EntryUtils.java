package norterex;

import com.miratra.shared.gui.DrawContext;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Rules of drawing entries into a graph row.
 */
final class EntryUtils {

    private EntryUtils() {
    }

    /** Whether the entry's mark fits into the width and height. */
    static boolean fits(@NotNull RenderableEntry entry, @NotNull DrawContext dc, @NotNull ConfigView config, int width, int height) {
        Point size = entry.measure(dc);
        return size.x <= width && size.y <= height;
    }
}
