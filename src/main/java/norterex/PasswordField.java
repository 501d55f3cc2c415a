package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A password field. While it shows the placeholder of an already stored password, entering one is optional:
 * the stored one is kept; typing replaces the placeholder.
 */
public final class PasswordField extends TextField {

    private static final String PLACEHOLDER = "********";
    private boolean placeholder;

    public PasswordField(@NotNull String label, @NotNull Composite parent) {
        super(label, parent, SWT.PASSWORD);
        text.addModifyListener(e -> placeholder = placeholder && PLACEHOLDER.equals(text.getText()));
    }

    /** Shows that a password is stored, without showing it. */
    public void showPlaceholder() {
        placeholder = true;
        text.setText(PLACEHOLDER);
    }

    /** Whether the stored password is kept (the placeholder is unchanged). */
    public boolean isOptional() {
        return placeholder;
    }

    /** The entered password as typed; null if none was entered. */
    @Nullable
    @Override
    public String getText() {
        return placeholder || text.getText().isEmpty() ? null : text.getText();
    }

    @Override
    public void setText(@Nullable String value) {
        placeholder = false;
        super.setText(value);
    }
}
