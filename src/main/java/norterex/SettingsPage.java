package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A page of the Preferences dialog.
 */
public interface SettingsPage {

    @NotNull
    String getTitle();

    /**
     * Builds the page's content under the parent and returns its top control.
     */
    @NotNull
    Control createControl(@NotNull Composite parent);
}
