package norterex;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * The application's main window as the repository actions see it: the window they show their dialogs over
 * (the active project window), from any thread.
 */
public final class MainWindow {

    private MainWindow() {
    }

    @Nullable
    public static Shell getShell() {
        return GuiThread.getInstance().getParentWindow().getShell();
    }
}
