package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Has an editor check a field whenever its text changes (the dialog shows the error and disables OK).
 */
public interface Binder {

    void bind(@NotNull Validatable field, @NotNull CredentialsEditor<?> editor);
}
