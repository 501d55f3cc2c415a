package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled input field of a dialog form.
 */
public interface FormField {

    @NotNull
    Control getControl();

    @NotNull
    Label getLabel();

    /** The entered text without surrounding blanks; null if empty. */
    @Nullable
    String getText();

    /** Shows the field in the window (a dialog): it has the focus when the window opens. */
    void attach(@NotNull WindowContext context);
}
