package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * A highlighted range of a line's characters, [start, end); an empty one marks a position. The indicator colour marks
 * the range at the text's edge while it is scrolled out of view.
 */
public final class LineRange {
    final int start;
    final int end;
    final Color background;
    final Color indicatorColor;

    public LineRange(int start, int end, @NotNull Color background, @NotNull Color indicatorColor) {
        this.start = start;
        this.end = end;
        this.background = background;
        this.indicatorColor = indicatorColor;
    }
}
