package norterex;

import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text editor as its renderer sees it: the text control, how its lines are coloured and how whitespace is shown.
 */
public interface EditorHost {

    @NotNull
    QStyledText getTextControl();

    @NotNull
    LineColorizer getColorizer();

    /** 0 marks no whitespace, 1 all whitespace, 2 trailing whitespace (and, if the colorizer says so, that in ranges). */
    int getWhitespaceMode();

    /** The kinds of highlighted text; null for plain text. */
    @Nullable
    StyleProvider getStyleProvider();

    @NotNull
    Display getDisplay();
}
