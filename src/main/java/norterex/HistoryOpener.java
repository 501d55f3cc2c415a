package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the log of a file from a blame window.
 */
final class HistoryOpener {

    private HistoryOpener() {
    }

    /**
     * Opens the log window of the file (at its path in the commit), placed over the blame window. The log
     * window has no way yet to select a commit: the commit is not selected.
     */
    static void openHistory(@NotNull FileLocation location, @NotNull NodeId commit, @NotNull AppContext context,
                            @NotNull BlameNavigation navigation) {
        LogWindow window = new LogWindow(location.toFile());
        window.open();
        Shell from = navigation.getShell();
        if (from != null) {
            window.getShell().setLocation(from.getLocation().x + 30, from.getLocation().y + 30);
        }
    }
}
