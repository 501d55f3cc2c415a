package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text widget of a {@link DiffPane}: a monospaced text in the palette's colours, its lines coloured by the pane's
 * colorizer, trailing whitespace marked.
 */
final class DiffLineEditor extends LineEditor {
    private final DiffPane pane;

    DiffLineEditor(@NotNull Composite parent, @NotNull DiffPane pane, @NotNull ColorPalette palette) {
        super(new QStyledText(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION));
        this.pane = pane;
        StyledText text = getTextWidget();
        Font font = new Font(parent.getDisplay(), "Monospace", 10, SWT.NORMAL);
        text.setFont(font);
        text.addListener(SWT.Dispose, event -> font.dispose());
        text.setForeground(new Color(palette.getForegroundColor().toRgb()));
        text.setBackground(new Color(palette.getBackgroundColor().toRgb()));
    }

    @NotNull
    @Override
    public LineColorizer getColorizer() {
        return this.pane.getColorizer();
    }

    @Override
    public int getWhitespaceMode() {
        return 2;
    }

    /** The panes show plain text: no file of the project tells the kinds of text of a file type. */
    @Nullable
    @Override
    public StyleProvider getStyleProvider() {
        return null;
    }
}
