package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A question whose OK button is named as the dialog, with an option button not to do it: either way the action's
 * callback runs ({@link AbstractCallbackAction#done()}); Cancel runs nothing.
 */
public final class OptionDialog extends ConfirmDialog {

    private OptionDialog(@NotNull String title, @NotNull String message, @Nullable String details, @Nullable Image icon,
                         @NotNull String optionLabel, boolean cancelable, boolean optionDefault, @Nullable ProgressMonitor monitor) {
        super(title, message, details, title, icon, optionLabel, cancelable, false, optionDefault, null, monitor);
    }

    @NotNull
    public static OptionDialog create(@NotNull String title, @NotNull String message, @Nullable String details,
                                      @Nullable Image icon, @NotNull String optionLabel, boolean cancelable,
                                      boolean optionDefault, @Nullable ProgressMonitor monitor) {
        return new OptionDialog(title, message, details, icon, optionLabel, cancelable, optionDefault, monitor);
    }

    /** Opens the dialog: OK runs the action, the option button only its callback. */
    public void setAction(@NotNull AbstractCallbackAction action) {
        if (open(DialogMode.MODAL)) {
            action.invoke();
        } else if (isAlternativeChosen()) {
            action.done();
        }
    }
}
