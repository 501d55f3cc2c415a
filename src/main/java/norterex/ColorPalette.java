package norterex;

import com.miratra.q.gui.RgbColor;

/**
 * The text colours of the compare panes ({@link EditorColors} is one).
 */
public interface ColorPalette {
    RgbColor getForegroundColor();

    RgbColor getBackgroundColor();
}
