package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Passes a {@link ListControl}'s changes (selection, committed updates) on to its {@link ListView}'s handlers.
 */
final class ViewListener {

    private final ListView view;

    ViewListener(@NotNull ListView view) {
        this.view = view;
    }

    void changed() {
        view.notifyChanged();
    }
}
