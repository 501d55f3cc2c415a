package norterex;

import com.miratra.shared.gui.RenderContext;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * Draws a line comment into a row of a file's changes, at the origin of the context's GC: its author and date, then
 * the first line of its text.
 */
final class CommentRenderer {

    private CommentRenderer() {
    }

    static void renderItem(@NotNull CommentItem item, @NotNull RenderContext dc, @NotNull ConfigView config) {
        GC gc = dc.getGC();
        String heading = item.getAuthorName() + ", " + config.getDateFormat().format(item.getDate()) + ": ";
        gc.drawText(heading, 0, 0, true);
        gc.drawText(TextUtils.flatten(item.getBody()).split("\n", 2)[0], gc.textExtent(heading).x, 0, true);
    }
}
