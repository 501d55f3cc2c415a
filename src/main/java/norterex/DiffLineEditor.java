package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The text widget of a {@link DiffPane}: a monospaced text in the palette's colours.
 */
final class DiffLineEditor extends LineEditor {
    DiffLineEditor(@NotNull Composite parent, @NotNull DiffPane pane, @NotNull ColorPalette palette) {
        super(new StyledText(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION));
        StyledText text = getTextWidget();
        Font font = new Font(parent.getDisplay(), "Monospace", 10, SWT.NORMAL);
        text.setFont(font);
        text.addListener(SWT.Dispose, event -> font.dispose());
        text.setForeground(new Color(palette.getForegroundColor().toRgb()));
        text.setBackground(new Color(palette.getBackgroundColor().toRgb()));
    }
}
