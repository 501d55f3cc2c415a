package norterex;

import com.miratra.q.gui.GuiThread;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where dialogs open, and the labels of their buttons.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** The application's active window, null if none of its windows is active. */
    @Nullable
    public static Shell getShell() {
        return GuiThread.getInstance().getParentWindow().getShell();
    }

    @NotNull
    public static String getYesLabel() {
        return "Yes";
    }

    @NotNull
    public static String getNoLabel() {
        return "No";
    }
}
