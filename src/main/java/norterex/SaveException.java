package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A field's input can't be saved: the field to fix, the message and details.
 */
public class SaveException extends Exception {

    @NotNull
    private final Validatable field;
    @Nullable
    private final String details;

    public SaveException(@NotNull Validatable field, String message, @Nullable String details) {
        super(message);
        this.field = field;
        this.details = details;
    }

    @NotNull
    public Validatable getField() {
        return field;
    }

    @Nullable
    public String getDetails() {
        return details;
    }
}
