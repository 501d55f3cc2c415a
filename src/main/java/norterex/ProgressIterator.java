package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Goes through the items of a collection and reports how many of them were handed out.
 */
public final class ProgressIterator implements Iterator {

    @NotNull
    private final Iterator items;
    private final int total;
    @NotNull
    private final ProgressCallback progress;
    private int done;

    public ProgressIterator(@NotNull Collection items, @NotNull ProgressCallback progress) {
        this.items = items.iterator();
        this.total = items.size();
        this.progress = progress;
    }

    @Override
    public boolean hasNext() {
        return items.hasNext();
    }

    @Override
    public Object next() {
        Object item = items.next();
        progress.setProgress(done++, total);
        return item;
    }
}
