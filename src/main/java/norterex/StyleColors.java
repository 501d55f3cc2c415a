package norterex;

import java.util.HashMap;
import java.util.Map;

import com.miratra.q.gui.RgbColor;

import org.jetbrains.annotations.NotNull;

/**
 * The colours of the highlighted kinds of text ({@link StyleInfo}).
 */
public final class StyleColors {

    private final Map<StyleInfo, RgbColor> colors = new HashMap<>();

    @NotNull
    public RgbColor getColor(@NotNull StyleInfo style) {
        return colors.getOrDefault(style, style.defaultColor);
    }

    public void setColor(@NotNull StyleInfo style, @NotNull RgbColor color) {
        colors.put(style, color);
    }

    public void resetToDefaults() {
        colors.clear();
    }
}
