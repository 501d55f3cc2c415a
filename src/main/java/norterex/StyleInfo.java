package norterex;

import java.util.List;

import com.miratra.q.gui.RgbColor;

import org.jetbrains.annotations.NotNull;

/**
 * A kind of highlighted text in the text views (keywords, comments, strings, numbers), with its default colour.
 */
public final class StyleInfo {

    public static final StyleInfo KEYWORD = new StyleInfo("Keyword", 127, 0, 85);
    public static final StyleInfo COMMENT = new StyleInfo("Comment", 63, 127, 95);
    public static final StyleInfo STRING = new StyleInfo("String", 42, 0, 255);
    public static final StyleInfo NUMBER = new StyleInfo("Number", 125, 125, 125);

    public static final List<StyleInfo> ALL = List.of(KEYWORD, COMMENT, STRING, NUMBER);

    final String name;
    final RgbColor defaultColor;

    private StyleInfo(@NotNull String name, int red, int green, int blue) {
        this.name = name;
        this.defaultColor = new RgbColor(red, green, blue);
    }
}
