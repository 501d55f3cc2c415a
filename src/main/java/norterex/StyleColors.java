package norterex;

import java.util.HashMap;
import java.util.Map;

import com.miratra.q.gui.RgbColor;

import org.jetbrains.annotations.NotNull;

/**
 * The colours of the highlighted kinds of text ({@link StyleInfo}), stored in the settings by the kinds' names.
 */
public final class StyleColors implements Persistable {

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

    @Override
    public void write(@NotNull SettingsWriter writer) {
        for (StyleInfo style : StyleInfo.ALL) {
            RgbColor.write(writer, style.name, colors.get(style));
        }
    }

    @Override
    public void read(@NotNull SettingsReader reader) throws SettingsException {
        colors.clear();
        for (StyleInfo style : StyleInfo.ALL) {
            RgbColor color = RgbColor.read(reader, style.name, null);
            if (color != null) {
                colors.put(style, color);
            }
        }
    }
}
