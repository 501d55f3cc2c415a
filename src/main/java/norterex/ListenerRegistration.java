package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A listener waiting for the changes of one {@link WatchRoot}.
 */
public final class ListenerRegistration {

    @NotNull
    private final ChangeListener listener;
    @NotNull
    private final WatchRoot root;

    public ListenerRegistration(@NotNull ChangeListener listener, @NotNull WatchRoot root) {
        this.listener = listener;
        this.root = root;
    }

    @NotNull
    public ChangeListener getListener() {
        return listener;
    }

    @NotNull
    public WatchRoot getRoot() {
        return root;
    }
}
