package norterex;

import com.miratra.q.gui.GuiThread;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * The icons of the dialogs' headers: the display's system images (shared: never dispose them). GUI thread only.
 */
public final class DialogIcons {

    private DialogIcons() {
    }

    @NotNull
    public static Image warning() {
        return GuiThread.getDisplay().getSystemImage(SWT.ICON_WARNING);
    }

    @NotNull
    public static Image question() {
        return GuiThread.getDisplay().getSystemImage(SWT.ICON_QUESTION);
    }

    /** Discarding changes can't be undone: a warning. */
    @NotNull
    public static Image discardIcon() {
        return warning();
    }

    @NotNull
    public static Image defaultIcon() {
        return GuiThread.getDisplay().getSystemImage(SWT.ICON_INFORMATION);
    }
}
