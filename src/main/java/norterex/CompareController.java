package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a comparison as a unified diff in a read-only text, added lines green and removed lines red, and moves
 * between its changes (the runs of added and removed lines).
 */
public final class CompareController {

    private StyledText text;
    private ComparisonResult result;
    private String message;

    @NotNull
    public StyledText createControl(@NotNull Composite parent) {
        text = new StyledText(parent, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        Font font = new Font(parent.getDisplay(), "Monospace", 10, SWT.NORMAL);
        text.setFont(font);
        text.addListener(SWT.Dispose, event -> font.dispose());
        return text;
    }

    @NotNull
    public StyledText getTextControl() {
        return text;
    }

    /** Shows the comparison (nothing for null). */
    public void show(@Nullable ComparisonResult result) {
        this.result = result;
        this.message = null;
        refresh();
    }

    /** Shows a message instead of a comparison. */
    public void showMessage(@NotNull String message) {
        this.result = null;
        this.message = message;
        refresh();
    }

    /** Shows the current comparison anew. */
    public void refresh() {
        if (result == null) {
            text.setText(message != null ? message : "");
            return;
        }
        TextComparison comparison = result.getComparison();
        if (comparison.isFirstBinary() || comparison.isSecondBinary()) {
            text.setText("Binary file");
            return;
        }
        ByteArrayOutputStream diff = new ByteArrayOutputStream();
        try (DiffFormatter formatter = new DiffFormatter(diff)) {
            formatter.format(comparison.getEdits(), comparison.getFirstText(), comparison.getSecondText());
        } catch (IOException e) {
            text.setText("Formatting the changes failed: " + e);
            return;
        }
        text.setText(diff.toString(StandardCharsets.UTF_8));
        for (int line = 0; line < text.getLineCount(); line++) {
            String lineText = text.getLine(line);
            if (lineText.startsWith("+") || lineText.startsWith("-")) {
                int color = lineText.startsWith("+") ? SWT.COLOR_DARK_GREEN : SWT.COLOR_DARK_RED;
                text.setStyleRange(new StyleRange(text.getOffsetAtLine(line), lineText.length(), text.getDisplay().getSystemColor(color), null));
            }
        }
    }

    /**
     * Moves the caret to the next (direction 1) or previous (-1) change after or before the caret's line.
     *
     * @return false if there is none
     */
    public boolean goToChange(int direction) {
        return goToChange(text.getLineAtOffset(text.getCaretOffset()) + direction, direction);
    }

    public void goToFirstChange() {
        goToChange(0, 1);
    }

    public void goToLastChange() {
        goToChange(text.getLineCount() - 1, -1);
    }

    private boolean goToChange(int from, int direction) {
        for (int line = from; line >= 0 && line < text.getLineCount(); line += direction) {
            if (isChanged(line) && (line == 0 || !isChanged(line - 1))) {
                text.setCaretOffset(text.getOffsetAtLine(line));
                text.setTopIndex(line);
                return true;
            }
        }
        return false;
    }

    private boolean isChanged(int line) {
        String lineText = text.getLine(line);
        return lineText.startsWith("+") || lineText.startsWith("-");
    }
}
