package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Tells the user what is wrong with the input: an error message over the window, then the field to fix gets the focus.
 */
public final class ValidationMessages {

    private ValidationMessages() {
    }

    public static void show(@NotNull ValidationException exception, @NotNull ProgressMonitor window) {
        String message = exception.getMessage() != null ? exception.getMessage() : "The input is not valid.";
        MessageDialogs.showError("Invalid Input", message, exception.getDetails(), false, window);
        Control field = exception.getField();
        if (field != null && !field.isDisposed()) {
            field.setFocus();
        }
    }
}
