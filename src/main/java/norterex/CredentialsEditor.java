package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The panel of a credentials dialog: shows credentials, checks and saves what is entered.
 */
public interface CredentialsEditor<T> {

    void validate(@NotNull Validatable field) throws ValidationException;

    void populate(@NotNull T credentials);

    @NotNull
    Control createControl(@NotNull ControlContext context, @NotNull Composite parent);

    void setEnabledState(@NotNull EnabledState state);

    /** Checks the fields and stores them into the credentials. */
    void commit(@NotNull T credentials) throws SaveException;

    void storeTo(@NotNull T credentials);

    /** Checks the entered password with the hosting and stores it, then runs the callback; failures go to the listener. */
    void checkConnection(T credentials, SessionListener listener, Runnable callback);

    void bindTo(@NotNull Binder binder);
}
