package norterex;

import com.miratra.q.gui.Listener;
import com.miratra.q.gui.ListenerList;
import org.jetbrains.annotations.NotNull;

/**
 * The {@link RepositoryChangeEvent}s of a window, told to its listeners on the GUI thread.
 */
public final class RepositoryEvents {

    private final ListenerList listeners = new ListenerList();

    public void addListener(@NotNull Listener listener) {
        listeners.add(listener);
    }

    public void fire(@NotNull RepositoryChangeEvent event) {
        listeners.fire(event);
    }
}
