package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/**
 * Input the user entered is not valid: a message, optional details and the field to fix.
 */
public class ValidationException extends Exception {

    @Nullable
    private final Control field;
    @Nullable
    private final String details;

    public ValidationException() {
        this(null, null, null);
    }

    public ValidationException(@Nullable String message) {
        this(null, message, null);
    }

    public ValidationException(@Nullable Control field, @Nullable String message, @Nullable String details) {
        super(message);
        this.field = field;
        this.details = details;
    }

    @Nullable
    public Control getField() {
        return field;
    }

    @Nullable
    public String getDetails() {
        return details;
    }
}
