package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the input of the fields registered with a dialog; a dialog's OK is enabled only while all checks pass.
 * Implementors override the checks for the kinds of fields they register.
 */
public interface DialogListener {

    /**
     * @throws InputValidationException the field's input is not allowed
     */
    default void validateSelection(@NotNull InputField field) throws InputValidationException {
    }

    /**
     * @throws ValidationException the changed field's input is not allowed
     */
    default void onEvent(@NotNull ChangeEvent event) throws ValidationException {
    }

    /**
     * @throws ValidationException the input of the field (registered with {@code getListeners().add}) is not allowed
     */
    default void validate(@NotNull ValidatedControl control) throws ValidationException {
    }
}
