package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

import com.miratra.q.gui.RgbColor;

/**
 * The text colours of the compare panes ({@link EditorColors} is one).
 */
public interface ColorPalette {
    RgbColor getForegroundColor();

    RgbColor getBackgroundColor();

    /** The colour of pane borders: midway between the text and the background colour. */
    default Color getBorderColor() {
        RGB foreground = getForegroundColor().toRgb();
        RGB background = getBackgroundColor().toRgb();
        return new Color((foreground.red + background.red) / 2, (foreground.green + background.green) / 2,
                (foreground.blue + background.blue) / 2);
    }
}
