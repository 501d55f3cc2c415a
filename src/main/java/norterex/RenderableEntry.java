package norterex;

import com.miratra.shared.gui.DrawContext;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * An entry drawn as a small mark into a graph row, at the origin of the context's GC.
 */
public interface RenderableEntry {

    /** The mark's size in the context's font. */
    @NotNull
    Point measure(@NotNull DrawContext dc);

    /** Draws the mark (a measuring context draws nothing). */
    void render(@NotNull DrawContext dc);
}
