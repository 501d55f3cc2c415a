package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The input of a dialog field is not allowed; the message (if any) is shown in the dialog.
 */
public class InputValidationException extends Exception {

    public InputValidationException() {
        super();
    }

    public InputValidationException(@Nullable String message) {
        super(message);
    }
}
