package norterex;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Display set-up at start-up.
 */
final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Makes the display the GUI thread's, for the work other threads hand to it.
     */
    static void init(@NotNull Display display) {
        GuiThread.setDisplay(display);
    }
}
