package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Colours the lines of a text view for its {@link StyledTextRenderer}.
 */
public interface LineColorizer {

    /** The colour of all the line's text; null to leave it to the text's styles. */
    @Nullable
    Color getLineColor(int line, @NotNull EditorHost editor);

    /** The highlighted ranges of the line, in order. */
    @NotNull
    List<LineRange> getRanges(int line, @NotNull EditorHost editor);

    /** The colour of a rule drawn along the top of the line; null for none. */
    @Nullable
    Color getTopLineColor(int line, @NotNull EditorHost editor, boolean caretLine);

    /** The colour of a rule drawn along the bottom of the line; null for none. */
    @Nullable
    Color getBottomLineColor(int line, @NotNull EditorHost editor, boolean caretLine);

    /** Whether the whitespace inside highlighted ranges is marked too (besides trailing whitespace). */
    boolean isRangeWhitespaceShown();

    @NotNull
    Color getTrailingWhitespaceColor();

    @NotNull
    Color getWhitespaceColor();
}
