package norterex;

import org.eclipse.swt.custom.LineBackgroundEvent;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Joins a left and a right {@link LinePane}: paints each line's background in the highlight of its block, and
 * marks a pair of blocks by showing them in both panes.
 */
public abstract class PaneConnector {
    private final LinePane leftPane;
    private final LinePane rightPane;

    protected PaneConnector(@NotNull LinePane leftPane, @NotNull LinePane rightPane, @NotNull HighlightModel highlightModel) {
        this.leftPane = leftPane;
        this.rightPane = rightPane;
        connect(leftPane);
        connect(rightPane);
    }

    protected abstract LineHighlight getHighlight(PaneLine docLine);

    /** Shows the two blocks, the caret on their first lines; with moreLines, their lines selected. */
    protected void markLines(PaneLine leftLine, PaneLine rightLine, boolean moreLines) {
        markLine(this.leftPane, leftLine, moreLines);
        markLine(this.rightPane, rightLine, moreLines);
    }

    private static void markLine(LinePane pane, PaneLine line, boolean moreLines) {
        pane.moveCaretTo(line);
        if (moreLines && !pane.isHidden(line)) {
            StyledText text = pane.getTextWidget();
            int last = pane.getCaretLineIndex();
            while ((pane.getLine(last + 1) != null) && (pane.getLine(last + 1).getNode() == line)) {
                last++;
            }
            int end = text.getOffsetAtLine(last) + text.getLine(last).length();
            text.setSelection(text.getCaretOffset(), end);
        }
        pane.scrollToCaret();
    }

    private void connect(LinePane pane) {
        StyledText text = pane.getTextWidget();
        text.addLineBackgroundListener(event -> paintLine(pane, event));
    }

    private void paintLine(LinePane pane, LineBackgroundEvent event) {
        LineEntry line = pane.getLine(pane.getTextWidget().getLineAtOffset(event.lineOffset));
        if ((line != null) && (line.getNode() instanceof PaneLine)) {
            LineHighlight highlight = getHighlight((PaneLine)line.getNode());
            if (highlight.getBackground() != null) {
                event.lineBackground = new Color(highlight.getBackground().toRgb());
            }
        }
    }
}
