package norterex;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * The text widget of a {@link LinePane}.
 */
public class LineEditor {
    private final StyledText text;

    protected LineEditor(@NotNull StyledText text) {
        this.text = text;
    }

    @NotNull
    public StyledText getTextWidget() {
        return this.text;
    }
}
