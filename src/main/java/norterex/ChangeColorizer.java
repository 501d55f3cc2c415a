package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.q.gui.RgbColor;

/**
 * Colours the lines of the compare panes: a rule above and below each changed block (where the other side has lines
 * that this one lacks, a rule between the lines around them), within a changed line the characters that differ from
 * the same line of the other side's block, conflict marker lines in the error colour, and a frame around the caret's
 * line when the current line is highlighted.
 */
final class ChangeColorizer implements LineColorizer {

    @NotNull
    private final EditorColors colors;
    @NotNull
    private final DiffColors changes;
    @Nullable
    private final MarkerMatcher markers;
    private LinePane left;
    private LinePane right;

    ChangeColorizer(@NotNull EditorColors colors, @NotNull DiffColors changes, @Nullable MarkerMatcher markers) {
        this.colors = colors;
        this.changes = changes;
        this.markers = markers;
    }

    /** The two compared panes (after they were made with this colorizer). */
    void setSides(@NotNull LinePane left, @NotNull LinePane right) {
        this.left = left;
        this.right = right;
    }

    @Nullable
    @Override
    public Color getLineColor(int line, @NotNull EditorHost editor) {
        String text = editor.getTextControl().getLine(line);
        boolean marker = markers != null && (markers.isStart(text) || markers.isSeparator(text) || markers.isEnd(text));
        return marker ? color(colors.getErrorColor()) : null;
    }

    @NotNull
    @Override
    public List<LineRange> getRanges(int line, @NotNull EditorHost editor) {
        LinePane pane = paneOf(editor);
        ChangeNode block = pane == null ? null : blockAt(pane, line);
        if (block == null || !block.getState().isChange() || !(block instanceof PaneNode)) {
            return List.of();
        }
        LinePane other = pane == left ? right : left;
        PaneNode counterpart = ((PaneNode) block).getParent().getSource(pane != left);
        int otherLine = other.isHidden(counterpart) ? -1 : firstLine(other, counterpart) + line - firstLine(pane, block);
        if (otherLine < 0 || blockAt(other, otherLine) != counterpart) {
            return List.of();
        }
        String text = pane.getTextWidget().getLine(line);
        String otherText = other.getTextWidget().getLine(otherLine);
        int start = 0;
        while (start < text.length() && start < otherText.length() && text.charAt(start) == otherText.charAt(start)) {
            start++;
        }
        int end = text.length();
        int otherEnd = otherText.length();
        while (end > start && otherEnd > start && text.charAt(end - 1) == otherText.charAt(otherEnd - 1)) {
            end--;
            otherEnd--;
        }
        if (end == start && otherEnd == start) {
            return List.of();
        }
        RGB highlight = changes.getChangeHighlight().getBackground().toRgb();
        Color darker = new Color(highlight.red * 4 / 5, highlight.green * 4 / 5, highlight.blue * 4 / 5);
        return List.of(new LineRange(start, end, darker, darker));
    }

    @Nullable
    @Override
    public Color getTopLineColor(int line, @NotNull EditorHost editor, boolean caretLine) {
        if (caretLine && colors.getCurrentLineColor() != null) {
            return color(colors.getCurrentLineColor());
        }
        LinePane pane = paneOf(editor);
        ChangeNode block = pane == null ? null : blockAt(pane, line);
        if (block == null || (line > 0 && blockAt(pane, line - 1) == block)) {
            return null;
        }
        return block.getState().isChange() || isHiddenChange(pane, block.getPrevious()) ? colors.getBorderColor() : null;
    }

    @Nullable
    @Override
    public Color getBottomLineColor(int line, @NotNull EditorHost editor, boolean caretLine) {
        if (caretLine && colors.getCurrentLineColor() != null) {
            return color(colors.getCurrentLineColor());
        }
        LinePane pane = paneOf(editor);
        ChangeNode block = pane == null ? null : blockAt(pane, line);
        if (block == null || blockAt(pane, line + 1) == block) {
            return null;
        }
        boolean lastLine = pane.getLine(line + 1) == null;
        return block.getState().isChange() || (lastLine && isHiddenChange(pane, block.getNext())) ? colors.getBorderColor() : null;
    }

    @Override
    public boolean isRangeWhitespaceShown() {
        return true;
    }

    @NotNull
    @Override
    public Color getTrailingWhitespaceColor() {
        return color(colors.getWarningColor());
    }

    @NotNull
    @Override
    public Color getWhitespaceColor() {
        return colors.getBorderColor();
    }

    @Nullable
    private LinePane paneOf(@NotNull EditorHost editor) {
        if (left != null && left.getTextWidget() == editor.getTextControl()) {
            return left;
        }
        return right != null && right.getTextWidget() == editor.getTextControl() ? right : null;
    }

    @Nullable
    private static ChangeNode blockAt(@NotNull LinePane pane, int line) {
        LineEntry entry = pane.getLine(line);
        return entry != null && entry.getNode() instanceof ChangeNode ? (ChangeNode) entry.getNode() : null;
    }

    /** The first line of the block in the pane. */
    private static int firstLine(@NotNull LinePane pane, @NotNull ChangeNode block) {
        int line = 0;
        while (pane.getLine(line) != null && pane.getLine(line).getNode() != block) {
            line++;
        }
        return line;
    }

    private static boolean isHiddenChange(@NotNull LinePane pane, @Nullable ChangeNode block) {
        return block != null && block.getState().isChange() && pane.isHidden(block);
    }

    @NotNull
    private static Color color(@NotNull RgbColor color) {
        return new Color(color.toRgb());
    }
}
