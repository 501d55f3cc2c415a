package norterex;

import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * An input field whose text a {@link CredentialsEditor} checks.
 */
public interface Validatable {

    @NotNull
    Text getControl();
}
