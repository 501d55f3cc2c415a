package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tells a {@link ListView}'s handlers, on the GUI thread, that the view became busy or idle.
 */
final class BusyNotifier implements Runnable {

    private final ListView view;

    BusyNotifier(@NotNull ListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // A notification queued before disposal can still run after it; a disposed view is left
        // untouched.
        if (!view.isDisposed()) {
            view.notifyChanged();
        }
    }
}
