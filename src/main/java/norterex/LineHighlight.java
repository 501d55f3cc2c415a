package norterex;

import com.miratra.q.gui.RgbColor;

import org.jetbrains.annotations.Nullable;

/**
 * How a line of a compare pane is highlighted: its background colour, none for {@link #NONE}.
 */
public final class LineHighlight {
    public static final LineHighlight NONE = new LineHighlight(null);

    private final RgbColor background;

    public LineHighlight(@Nullable RgbColor background) {
        this.background = background;
    }

    @Nullable
    public RgbColor getBackground() {
        return this.background;
    }
}
