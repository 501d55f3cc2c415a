package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.miratra.q.gui.ChangeListener;
import com.miratra.q.gui.ChangeListeners;
import org.jetbrains.annotations.NotNull;

/**
 * Items waiting for a {@link PendingItemProcessor}; its listeners hear when the items change.
 */
public final class PendingItemQueue {

    private final ChangeListeners listeners = new ChangeListeners();
    private List items = new ArrayList();

    public synchronized void add(@NotNull Collection newItems) {
        items.addAll(newItems);
    }

    public synchronized int getPendingCount() {
        return items.size();
    }

    @NotNull
    public synchronized List getPendingItems() {
        return new ArrayList(items);
    }

    public synchronized void setPendingItems(@NotNull List pendingItems) {
        items = new ArrayList(pendingItems);
    }

    public void addListener(@NotNull ChangeListener<PendingItemQueue> listener) {
        listeners.add(listener);
    }

    public void fireChanged() {
        listeners.fire(this);
    }
}
