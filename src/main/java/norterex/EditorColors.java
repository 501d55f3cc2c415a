package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miratra.q.gui.RgbColor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The colours of the text and compare views, stored in the settings; unset colours are the defaults.
 */
public class EditorColors implements ColorPalette {

    private static final Map<String, RgbColor> DEFAULTS = Map.ofEntries(
            Map.entry("fontSize", new RgbColor(128, 128, 128)), Map.entry("foreground", new RgbColor(0, 0, 0)),
            Map.entry("background", new RgbColor(255, 255, 255)), Map.entry("bold", new RgbColor(200, 220, 255)),
            Map.entry("italic", new RgbColor(255, 200, 200)), Map.entry("underline", new RgbColor(150, 180, 255)),
            Map.entry("selection", new RgbColor(180, 200, 240)), Map.entry("error", new RgbColor(255, 0, 0)),
            Map.entry("warning", new RgbColor(255, 160, 0)), Map.entry("added", new RgbColor(200, 255, 200)),
            Map.entry("caret", new RgbColor(0, 0, 0)));
    private static final RgbColor DEFAULT_CURRENT_LINE = new RgbColor(255, 255, 215);
    private static final List<String> KEYS = List.of("fontSize", "foreground", "background", "bold", "italic", "underline", "selection", "error", "warning", "added", "caret", "currentLine");

    private final Map<String, RgbColor> colors = new HashMap<>();

    private RgbColor get(String key) {
        return colors.getOrDefault(key, DEFAULTS.get(key));
    }

    public RgbColor getFontSizeColor() { return get("fontSize"); }
    public void setFontSizeColor(RgbColor color) { colors.put("fontSize", color); }
    public RgbColor getForegroundColor() { return get("foreground"); }
    public void setForegroundColor(RgbColor color) { colors.put("foreground", color); }
    public RgbColor getBackgroundColor() { return get("background"); }
    public void setBackgroundColor(RgbColor color) { colors.put("background", color); }
    public RgbColor getBoldColor() { return get("bold"); }
    public void setBoldColor(RgbColor color) { colors.put("bold", color); }
    public RgbColor getItalicColor() { return get("italic"); }
    public void setItalicColor(RgbColor color) { colors.put("italic", color); }
    public RgbColor getUnderlineColor() { return get("underline"); }
    public void setUnderlineColor(RgbColor color) { colors.put("underline", color); }
    public RgbColor getSelectionColor() { return get("selection"); }
    public void setSelectionColor(RgbColor color) { colors.put("selection", color); }
    public RgbColor getErrorColor() { return get("error"); }
    public void setErrorColor(RgbColor color) { colors.put("error", color); }
    public RgbColor getWarningColor() { return get("warning"); }
    public void setWarningColor(RgbColor color) { colors.put("warning", color); }
    public RgbColor getAddedColor() { return get("added"); }
    public void setAddedColor(RgbColor color) { colors.put("added", color); }
    public RgbColor getCaretColor() { return get("caret"); }
    public void setCaretColor(RgbColor color) { colors.put("caret", color); }

    /** The colour of the line with the caret; null when the current line is not highlighted. */
    @Nullable
    public RgbColor getCurrentLineColor() {
        return colors.get("currentLine");
    }

    @NotNull
    public RgbColor getCurrentLineColorOrDefault() {
        return colors.getOrDefault("currentLine", DEFAULT_CURRENT_LINE);
    }

    public void setCurrentLineColor(@NotNull RgbColor color) {
        colors.put("currentLine", color);
    }

    public void setHighlightCurrentLine(boolean highlight) {
        if (!highlight) {
            colors.remove("currentLine");
        } else {
            colors.putIfAbsent("currentLine", DEFAULT_CURRENT_LINE);
        }
    }

    public void write(@NotNull SettingsWriter writer) {
        for (String key : KEYS) {
            RgbColor.write(writer, key, colors.get(key));
        }
    }

    public void read(@NotNull SettingsReader reader) throws SettingsException {
        colors.clear();
        for (String key : KEYS) {
            RgbColor color = RgbColor.read(reader, key, null);
            if (color != null) {
                colors.put(key, color);
            }
        }
    }
}
