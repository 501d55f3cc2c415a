package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs operations for callers outside this package (menus and buttons of the GUI framework).
 */
public final class Operations {

    private Operations() {
    }

    public static void execute(@NotNull AbstractOperation operation) {
        if (operation.canRun()) {
            operation.execute();
        }
    }
}
