package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * A text editor as its renderer sees it: the text control, how its lines are coloured and how whitespace is shown.
 */
public interface EditorHost {

    @NotNull
    StyledText getTextControl();

    @NotNull
    LineColorizer getColorizer();

    /** 2 shows all whitespace; other values show less. */
    int getWhitespaceMode();

    @NotNull
    Display getDisplay();
}
