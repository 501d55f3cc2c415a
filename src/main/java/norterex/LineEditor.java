package norterex;

import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The text widget of a {@link LinePane}, the {@link EditorHost} its {@link StyledTextRenderer} draws for.
 */
public abstract class LineEditor implements EditorHost {
    private final QStyledText text;

    protected LineEditor(@NotNull QStyledText text) {
        this.text = text;
    }

    @NotNull
    public QStyledText getTextWidget() {
        return this.text;
    }

    @NotNull
    @Override
    public QStyledText getTextControl() {
        return this.text;
    }

    @NotNull
    @Override
    public Display getDisplay() {
        return this.text.getDisplay();
    }
}
